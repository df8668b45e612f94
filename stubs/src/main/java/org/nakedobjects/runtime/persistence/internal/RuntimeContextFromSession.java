// Stand-in for the host framework's RuntimeContextFromSession: only what the back end calls.
package org.nakedobjects.runtime.persistence.internal;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.runtimecontext.RuntimeContext;
import org.nakedobjects.runtime.context.NakedObjectsContext;

public class RuntimeContextFromSession implements RuntimeContext {
    public NakedObject adapterFor(Object pojo) {
        return NakedObjectsContext.getPersistenceSession().getAdapterManager().adapterFor(pojo);
    }
}
