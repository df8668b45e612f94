// Stand-in for the host framework's SessionScopedComponent: only what the back end calls.
package org.nakedobjects.metamodel.commons.component;

public interface SessionScopedComponent {
    void open();

    void close();
}
