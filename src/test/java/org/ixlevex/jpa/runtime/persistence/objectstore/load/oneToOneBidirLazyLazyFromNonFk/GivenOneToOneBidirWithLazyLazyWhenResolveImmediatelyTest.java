/*
 * Runs the shared load tests with an adapter first retrieved by class and key, then resolved by
 * the object store.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

///////////////////////////////////////////////////////////////////////////
//// given X retrieved using resolveImmediately
///////////////////////////////////////////////////////////////////////////

@RunWith(JMock.class)
public class GivenOneToOneBidirWithLazyLazyWhenResolveImmediatelyTest extends AbstractTestCase {

    @Override
    protected NakedObject loadAdapter() {
        final NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        // The resolve happens before returning, so every inherited test starts from the state left
        // by resolveImmediately.
        getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }
}
