/*
 * Defines the shared load tests for a ReferencingObject whose one-to-one link to
 * ReferencingObjectA is mapped lazy on the inverse side. Each test gets the loaded adapter from
 * loadAdapter, which subclasses implement with a different object-store call. It then checks three
 * things: the pojo's fields against the seeds from Fixture, the shape of the referenced object,
 * and the resolve state of both adapters. Because the seed and keys live in Fixture's setUp, every
 * test sees the same freshly seeded rows.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertThat;

import org.hibernate.proxy.HibernateProxy;
import org.junit.Test;
import org.nakedobjects.metamodel.adapter.NakedObject;

public abstract class AbstractTestCase extends Fixture {
    

    /**
     * Subclasses return the persistent adapter for the ReferencingObject with key
     * referencingObjectPK (1001). Each test calls it once, after Fixture has seeded the database
     * and cleared adapters.
     */
    protected abstract NakedObject loadAdapter();
    
    @Test
    public void shouldResolveReferencingObject() throws Exception {

        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

        // Expected values come from the seed: id 1001 and description "referencing".
        assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
        assertThat(referencingObject.getDescription(), is(seedReferencingObject.getDescription()));
    }

    @Test
    public void shouldResolveProxyForTheReferencedObject() throws Exception {

        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
        // This getter is on the mappedBy side, so the link is found through ReferencingObjectA's
        // referencingObject property; its id must be referencedObjectPK, 2002.
        ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

        assertThat(referencedObject, is(notNullValue()));
        assertThat(referencedObject.getId(), is(seedReferencingObjectA.getId()));
    }

    @Test
    public void shouldResolveNullReferenceAsNull() throws Exception {

        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
        // Fixture never sets referencingObjectB, so no row points back and the field must load as
        // null rather than as a proxy.
        ReferencingObjectB referencedObject = referencingObject.getReferencingObjectB();

        assertThat(referencedObject, is(nullValue()));
    }
    
    @Test
    public void referencedObjectIsEagerlyLoaded() throws Exception {
        
        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
        ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();

        // Although the link is mapped LAZY, the inverse side carries no foreign key, so null
        // versus non-null can only be known by reading ReferencingObjectA's table. The test
        // expects a real instance rather than a HibernateProxy.
        assertThat(referencedObjectA instanceof HibernateProxy, is(false));
    }


    // //////////////////////////////////////////////////////////////////////
    // can walk the graph, and the objects are all resolved
    // //////////////////////////////////////////////////////////////////////

    @Test
    public void shouldResolveReferencingObjectAndReferencedObjects() throws Exception {

        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

        assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
        assertThat(referencingObject.getDescription(), is(seedReferencingObject.getDescription()));

        ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();
        assertThat(referencedObjectA, is(notNullValue()));
        assertThat(referencedObjectA.getId(), is(seedReferencingObjectA.getId()));
        assertThat(referencedObjectA.getDescription(), is(seedReferencingObjectA.getDescription()));
    }

    // //////////////////////////////////////////////////////////////////////
    // adapters are all ready
    // //////////////////////////////////////////////////////////////////////

    @Test
    public void adapterForReferencingObjectShouldBeMarkedAsPersistentAndResolved() throws Exception {
        // given
        NakedObject adapter = loadAdapter();

        // then
        assertThat(adapter.isPersistent(), is(true));
        // The test requires the loaded adapter to be both persistent and already resolved, not
        // merely persistent.
        assertThat(adapter.getResolveState().isResolved(), is(true));
    }

    @Test
    public void adapterForReferencedObjectIsCreated() throws Exception {
        // given
        NakedObject adapterReferencingObject = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
        // The adapter manager is queried for the referenced pojo. A non-null result shows that
        // loading the referencing object also registered an adapter for the object reached through
        // it.
        ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

        // when
        final NakedObject adapterReferencedObject = getAdapterManager().getAdapterFor(referencedObject);

        // then
        assertThat(adapterReferencedObject, is(notNullValue()));
    }

    @Test
    public void shouldMarkAdaptersOfReferencedObjectsAsResolved() throws Exception {
        // given
        NakedObject adapterReferencingObject = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
        ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();

        // when
        final NakedObject adapterReferencedObjectA = getAdapterManager().getAdapterFor(referencedObjectA);

        // then
        assertThat(adapterReferencedObjectA.isPersistent(), is(true));
        // The referenced object's adapter must already be persistent and resolved, with no
        // explicit resolve call made on it.
        assertThat(adapterReferencedObjectA.getResolveState().isResolved(), is(true));
    }

    // //////////////////////////////////////////////////////////////////////
    // asWalkGraph()
    // //////////////////////////////////////////////////////////////////////

    @Test
    public void shouldAutomaticallyResolveLazyObjectsAsWalkGraph() throws Exception {

        // given that we retrieved an object using the JPAObjectStore
        NakedObject adapterReferencingObject = loadAdapter();

        ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
        // Reading the description below goes through the object graph, so it must return the
        // seeded "referencing A" with no further store call made by the test.
        ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

        // when
        String referencedObjectDescription = referencedObject.getDescription();

        // then the description of the underlying object is as expected
        assertThat(referencedObjectDescription, is(seedReferencingObjectA.getDescription()));
    }

    @Test
    public void asWalkGraphShouldSetAdaptersForLazyObjectsToResolved() throws Exception {

        // given that we retrieved an object an object using the JPAObjectStore
        NakedObject adapterReferencingObject = loadAdapter();

        // when ... we talk to the contained objects
        ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
        ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();
        // The adapter is looked up before any property of the referenced object is read, so its
        // state reflects loading alone.
        final NakedObject adapterReferencedObject = getAdapterManager().getAdapterFor(referencedObject);

        // then
        assertThat(adapterReferencedObject.getResolveState().isResolved(), is(true));
        // we get one of its contained objects
        referencedObject.getDescription();
        // Reading a property must not move the adapter out of the resolved state.
        assertThat(adapterReferencedObject.getResolveState().isResolved(), is(true));
    }

}
