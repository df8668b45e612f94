/*
 * Supplies loadAdapter for its superclass by asking the object store's getObject for the seeded
 * referencing object.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToManyLazy;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;

@RunWith(JMock.class)
public class GivenOneToManyWithLazyWhenGetObjectTest extends
        AbstractTestCase {

    @Override
    protected NakedObject loadAdapter() {
        // The persistent oid pairs ReferencingObject.class with the key in referencingObjectPK,
        // and getObject uses it together with referencingObjectSpec.
        JpaOid referencingObjectOid = JpaOid.createPersistent(ReferencingObject.class, referencingObjectPK);
        return getJpaObjectStore().getObject(referencingObjectOid, referencingObjectSpec);
    }

}
