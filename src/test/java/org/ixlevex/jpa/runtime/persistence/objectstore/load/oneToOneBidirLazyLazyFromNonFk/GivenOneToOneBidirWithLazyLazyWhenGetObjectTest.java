/*
 * Runs the shared load tests with an adapter obtained by asking the object store to get the object
 * by its persistent oid.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;

@RunWith(JMock.class)
public class GivenOneToOneBidirWithLazyLazyWhenGetObjectTest extends AbstractTestCase {

    @Override
	protected NakedObject loadAdapter() {
        // The oid pairs the entity class with primary key 1001.
        final JpaOid referencingObjectOid = JpaOid.createPersistent(ReferencingObject.class, referencingObjectPK);
        return getJpaObjectStore().getObject(referencingObjectOid, referencingObjectSpec);
    }
}
