// Stand-in for the host framework's ApplicationScopedComponent: only what the back end calls.
package org.nakedobjects.metamodel.commons.component;

public interface ApplicationScopedComponent {
    void init();

    void shutdown();
}
