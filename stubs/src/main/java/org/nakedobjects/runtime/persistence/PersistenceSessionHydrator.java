// Stand-in for the host framework's PersistenceSessionHydrator: only what the back end calls.
package org.nakedobjects.runtime.persistence;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.metamodel.commons.component.Injectable;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;

public interface PersistenceSessionHydrator extends Injectable {
    NakedObject recreateAdapter(Oid oid, Object pojo);

    NakedObject recreateAdapter(Oid oid, NakedObjectSpecification spec);
}
