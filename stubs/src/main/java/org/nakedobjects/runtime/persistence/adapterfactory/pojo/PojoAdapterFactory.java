// Stand-in for the host framework's PojoAdapterFactory: only what the back end calls.
package org.nakedobjects.runtime.persistence.adapterfactory.pojo;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;

public class PojoAdapterFactory implements AdapterFactory {
    public NakedObject createAdapter(Object pojo, Oid oid) {
        return new NakedObject(pojo, oid);
    }
}
