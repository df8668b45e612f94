/*
 * Runs the shared eager one-to-one assertions with the referencing object loaded by oid through
 * the object store's getObject.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;

@RunWith(JMock.class)
public class GivenOneToOneBasicEagerNoJoinWhenGetObjectTest extends AbstractTestCase {
    
    @Override
    protected NakedObject loadAdapter() {
        // A persistent oid built from the class and key 1001 names the seeded row directly, and
        // the spec loaded in setUp tells getObject its type.
        JpaOid referencingObjectOid = JpaOid.createPersistent(ReferencingObject.class, referencingObjectPK);
        return getJpaObjectStore().getObject(referencingObjectOid, referencingObjectSpec);
    }
    
}
