// Stand-in for the host framework's AdapterFactory: only what the back end calls.
package org.nakedobjects.runtime.persistence.adapterfactory;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.oid.Oid;

public interface AdapterFactory {
    NakedObject createAdapter(Object pojo, Oid oid);
}
