/*
 * Supplies loadAdapter for AbstractTestCase by retrieving the seeded referencing object and
 * passing its adapter through resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

@RunWith(JMock.class)
public class GivenOneToOneBidirWithLazyLazyWhenResolveImmediatelyTest extends
        AbstractTestCase {

    @Override
    protected NakedObject loadAdapter() {
        NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        // The resolve step runs before the adapter is returned.
        getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }

}
