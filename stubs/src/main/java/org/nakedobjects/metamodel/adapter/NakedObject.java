// Stand-in for the host framework's NakedObject (the adapter of a pojo): only what the back end calls.
package org.nakedobjects.metamodel.adapter;

import org.nakedobjects.metamodel.adapter.oid.Oid;

public class NakedObject {
    private final Object pojo;
    private Oid oid;
    private ResolveState resolveState = ResolveState.TRANSIENT;

    public NakedObject(Object pojo, Oid oid) {
        this.pojo = pojo;
        this.oid = oid;
    }

    public Object getObject() {
        return pojo;
    }

    public Oid getOid() {
        return oid;
    }

    public void replaceOid(Oid oid) {
        this.oid = oid;
    }

    public ResolveState getResolveState() {
        return resolveState;
    }

    public void changeState(ResolveState resolveState) {
        this.resolveState = resolveState;
    }

    public boolean isPersistent() {
        return oid != null && !oid.isTransient();
    }
}
