/*
 * Checks that resolving the eager reference field again after a full resolve leaves A's adapter
 * resolved. It extends Fixture directly, so only its own test runs here, not the shared
 * AbstractTestCase assertions.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import org.hibernate.proxy.HibernateProxy;
import org.jmock.integration.junit4.JMock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;

@RunWith(JMock.class)
public class GivenOneToOneBasicEagerNoJoinWhenResolveFieldTest extends Fixture {
    
    /**
     * Retrieves the referencing object by key, then resolves it immediately, which with eager
     * fetching also loads A.
     */
    protected NakedObject loadAdapter() {
        NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }

    @Test
    public void referencedObjectIsInitialized() throws Exception {
        // when
        NakedObject adapter = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapter.getObject();
        
        ReferencedObjectA referencedObjectA = referencingObject.getReferencedObjectA();
        // Hamcrest's is(Class) matches by instance type, so this fails if A is still a Hibernate
        // proxy.
        assertThat(referencedObjectA, not(is(HibernateProxy.class)));

        // A's adapter is kept so its state can be checked again after resolveField.
        NakedObject referencedObjectAdapter = getAdapterManager().adapterFor(referencedObjectA);
        assertThat(referencedObjectAdapter.getResolveState().isResolved(), is(true));
        
        // when
        NakedObjectAssociation referencedObjectAAssociation = referencingObjectSpec.getAssociation("referencedObjectA");
        // resolveField on a reference that is already loaded and resolved must leave its adapter
        // resolved rather than reset it or fail.
        getJpaObjectStore().resolveField(adapter, referencedObjectAAssociation);
        
        // then
        assertThat(referencedObjectAdapter.getResolveState().isResolved(), is(true));
    }
    
}
