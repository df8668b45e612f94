// Stand-in for the host framework's Oid: only what the back end calls.
package org.nakedobjects.metamodel.adapter.oid;

public interface Oid {
    boolean isTransient();
}
