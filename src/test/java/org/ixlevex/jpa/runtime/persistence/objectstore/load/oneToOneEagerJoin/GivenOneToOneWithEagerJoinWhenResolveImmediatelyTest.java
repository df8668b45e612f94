/*
 * Runs the join-fetch one-to-one assertions with the referencing object retrieved by key and then
 * resolved through resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

@RunWith(JMock.class)
public class GivenOneToOneWithEagerJoinWhenResolveImmediatelyTest extends AbstractTestCase {
	
	@Override
	protected NakedObject loadAdapter() {
		// Retrieval and resolution happen as two calls; the resolved-state checks read the adapter
		// after both.
		NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
		getJpaObjectStore().resolveImmediately(adapter);
		return adapter;
	}
	
	
}
