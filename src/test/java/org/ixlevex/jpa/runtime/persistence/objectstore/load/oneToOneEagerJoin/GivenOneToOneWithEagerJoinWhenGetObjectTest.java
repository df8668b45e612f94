/*
 * Runs the join-fetch one-to-one assertions with the referencing object loaded by oid through
 * getObject.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;

@RunWith(JMock.class)
public class GivenOneToOneWithEagerJoinWhenGetObjectTest extends AbstractTestCase {
	
	@Override
	protected NakedObject loadAdapter() {
		// The oid is made from the class and referencingObjectPK, and referencingObjectSpec gives
		// getObject the type to adapt.
		JpaOid referencingObjectOid = JpaOid.createPersistent(ReferencingObject.class, referencingObjectPK);
		return getJpaObjectStore().getObject(referencingObjectOid, referencingObjectSpec);
	}
	
}
