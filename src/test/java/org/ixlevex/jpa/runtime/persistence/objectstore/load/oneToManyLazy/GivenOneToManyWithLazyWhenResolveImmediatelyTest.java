/*
 * Supplies loadAdapter for its superclass: it retrieves the referencing object, then passes the
 * adapter through the store's resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToManyLazy;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

@RunWith(JMock.class)
public class GivenOneToManyWithLazyWhenResolveImmediatelyTest extends
        AbstractTestCase {

    @Override
    protected NakedObject loadAdapter() {
        NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        // The adapter is returned only after resolveImmediately has run on it.
        getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }

}
