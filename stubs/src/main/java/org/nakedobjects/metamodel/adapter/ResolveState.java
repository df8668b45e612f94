// Stand-in for the host framework's ResolveState: only what the back end calls.
package org.nakedobjects.metamodel.adapter;

public enum ResolveState {
    TRANSIENT, GHOST, RESOLVED, VALUE;

    public boolean isResolved() {
        return this == RESOLVED;
    }

    public boolean isGhost() {
        return this == GHOST;
    }
}
