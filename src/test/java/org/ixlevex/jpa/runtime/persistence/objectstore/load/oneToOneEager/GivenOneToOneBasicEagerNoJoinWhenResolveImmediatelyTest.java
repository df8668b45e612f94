/*
 * Runs the shared eager one-to-one assertions when the referencing object is first retrieved by
 * key and then resolved with resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import org.jmock.integration.junit4.JMock;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

@RunWith(JMock.class)
public class GivenOneToOneBasicEagerNoJoinWhenResolveImmediatelyTest extends AbstractTestCase {
    
    @Override
    protected NakedObject loadAdapter() {
        // Retrieval and resolution are separate steps; the resolved-state assertions check the
        // adapter after resolveImmediately has run on it.
        NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }
    
}
