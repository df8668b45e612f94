// Stand-in for the host framework's NakedObjectAssociation: only what the back end calls.
package org.nakedobjects.metamodel.spec.feature;

import java.lang.reflect.Method;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.runtimecontext.RuntimeContext;

public class NakedObjectAssociation {
    private final String id;
    private final Method getter;
    private final RuntimeContext runtimeContext;

    public NakedObjectAssociation(String id, Method getter, RuntimeContext runtimeContext) {
        this.id = id;
        this.getter = getter;
        this.runtimeContext = runtimeContext;
    }

    public String getId() {
        return id;
    }

    public NakedObject get(NakedObject owner) {
        Object value;
        try {
            value = getter.invoke(owner.getObject());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return value == null ? null : runtimeContext.adapterFor(value);
    }
}
