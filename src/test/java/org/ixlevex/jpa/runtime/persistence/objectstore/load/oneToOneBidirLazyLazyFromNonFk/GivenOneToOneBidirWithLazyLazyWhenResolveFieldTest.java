/*
 * Loads the ReferencingObject by retrieving it and resolving it immediately, then checks what a
 * later resolveField call does to each one-to-one field. For the populated link, the referenced
 * object must already be a real, resolved object and stay resolved. For the unset link, it must
 * stay null.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertThat;

import org.hibernate.proxy.HibernateProxy;
import org.jmock.integration.junit4.JMock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;

///////////////////////////////////////////////////////////////////////////
//// given X retrieved using resolveImmediately, then resolveField
///////////////////////////////////////////////////////////////////////////

@RunWith(JMock.class)
public class GivenOneToOneBidirWithLazyLazyWhenResolveFieldTest extends Fixture {

	protected NakedObject loadAdapter() {
		final NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
		getJpaObjectStore().resolveImmediately(adapter);
        return adapter;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //// then X's fields are all resolved
    ///////////////////////////////////////////////////////////////////////////
    
    @Test
    public void referencedObjectIsInitializedEvenThoughMarkedAsLazy() throws Exception {

        final NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

        final ReferencingObjectA object = referencingObject.getReferencingObjectA();
        // Even though the association is declared LAZY, the test expects a real object, not a
        // Hibernate proxy.
        assertThat(object, not(is(HibernateProxy.class)));
        
        final NakedObject referencedObjectAdapter = getAdapterManager().adapterFor(object);
        assertThat(referencedObjectAdapter.getResolveState().isResolved(), is(true));

        // and when resolveField
        final NakedObjectAssociation referencingObjectAAssociation = referencingObjectSpec.getAssociation("referencingObjectA");
        // The association is looked up by its property name on the spec loaded in Fixture.
        // Resolving an already resolved field must leave its adapter resolved.
        getJpaObjectStore().resolveField(adapter, referencingObjectAAssociation);

        // then the referenced fields are resolved
        assertThat(referencedObjectAdapter.getResolveState().isResolved(), is(true));
    }

    @Test
    public void nullReferencedObjectIsNull() throws Exception {

        final NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

        final ReferencingObjectB referencedObject = referencingObject.getReferencingObjectB();
        assertThat(referencedObject, is(nullValue()));

        final NakedObjectAssociation referencingObjectBAssociation = referencingObjectSpec.getAssociation("referencingObjectB");
        // The unset referencingObjectB association is resolved as well, and the call must complete
        // without throwing.
        getJpaObjectStore().resolveField(adapter, referencingObjectBAssociation);

        assertThat(referencedObject, is(nullValue()));
    }


}
