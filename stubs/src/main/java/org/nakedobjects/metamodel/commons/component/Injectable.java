// Stand-in for the host framework's Injectable: only what the back end calls.
package org.nakedobjects.metamodel.commons.component;

public interface Injectable {
    void injectInto(Object candidate);
}
