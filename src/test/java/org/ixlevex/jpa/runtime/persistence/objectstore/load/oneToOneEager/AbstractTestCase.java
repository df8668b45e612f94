/*
 * Shared assertions for loading a referencing object whose one-to-one reference A is eager and
 * whose reference B is unset. Each subclass supplies loadAdapter, its own way of loading the
 * seeded row. Every test calls it once and then checks the returned adapter, the domain objects it
 * wraps, the adapters registered for them and the post-load events recorded. The seed data and the
 * cleared adapters come from Fixture's setUp, which JUnit runs before each test, so each load
 * starts from the seeded rows with no adapters left over.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThat;

import org.hibernate.proxy.HibernateProxy;
import org.junit.Test;
import org.nakedobjects.metamodel.adapter.NakedObject;

public abstract class AbstractTestCase extends Fixture {

    /**
     * Must return the adapter for the referencing object with key referencingObjectPK; the tests
     * cast its object to ReferencingObject without checking.
     */
    protected abstract NakedObject loadAdapter();

    @Test
    public void shouldResolveReferencingObjectAndReferencedObjects() throws Exception {
        // when
        NakedObject adapter = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapter.getObject();
        // Id and description are compared with the seeded values, 1001 and "referencing", so
        // loading the wrong row fails here.
        assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
        assertThat(referencingObject.getDescription(), is(seedReferencingObject.getDescription()));
        ReferencedObjectA referencedObjectA = referencingObject.getReferencedObjectA();
        // Eager loading means A must already be filled in on return, not left null for a later
        // resolve.
        assertThat(referencedObjectA, is(notNullValue()));
        assertThat(referencedObjectA.getId(), is(seedReferencedObjectA.getId()));
        assertThat(referencedObjectA.getDescription(), is(seedReferencedObjectA.getDescription()));
    }

    @Test
    public void cannotResolveNullReference() throws Exception {
        // when
        NakedObject adapter = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapter.getObject();
        assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
        assertThat(referencingObject.getDescription(), is(seedReferencingObject.getDescription()));
        ReferencedObjectB referencedObjectB = referencingObject.getReferencedObjectB();
        // The seed never sets B, so a loaded null must stay null rather than become an empty
        // object.
        assertThat(referencedObjectB, is(nullValue()));
    }

    @Test
    public void referencedObjectsAreNotProxied() throws Exception {
        // when
        NakedObject adapter = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapter.getObject();
        ReferencedObjectA referencedObjectA = referencingObject.getReferencedObjectA();
        // A lazy fetch would leave a Hibernate proxy in the field; eager fetching must put the
        // real ReferencedObjectA there.
        assertThat(referencedObjectA instanceof HibernateProxy, is(false));
    }

    @Test
    public void shouldTriggerUniqueOnPostLoadEventsForEachLoadedObject() throws Exception {
        // when
        loadAdapter();
        
        // then
        assertThat(getLoadPostEvents().size(), is(2));
        // Two objects are loaded, the referencing object and A, while B is null, so exactly two
        // post-load events are expected; assertNotSame checks they are distinct event objects and
        // not one recorded twice.
        assertNotSame(getLoadPostEvents().get(0), getLoadPostEvents().get(1));
    }
    
    @Test
    public void shouldMoveReferencingObjectsAdapterToResolved() throws Exception {
        // when
        NakedObject adapter = loadAdapter();

        // then
        assertThat(adapter.getResolveState().isResolved(), is(true));
    }
    
    @Test
    public void shouldCreateAdaptersForReferencedObjects() throws Exception {
        // when
        NakedObject adapterReferencingObject = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapterReferencingObject.getObject();
        ReferencedObjectA referencedObjectA = referencingObject.getReferencedObjectA();
        
        // Because setUp cleared the adapters, an adapter found here shows that the load itself
        // registered one for A.
        NakedObject adapterReferencedObjectA = getAdapterManager().getAdapterFor(referencedObjectA);
        assertThat(adapterReferencedObjectA, is(notNullValue()));
    }
    
    @Test
    public void shouldMarkAdaptersOfReferencedObjectsAsResolved() throws Exception {
        // when
        NakedObject adapterReferencingObject = loadAdapter();
        
        // then
        ReferencingObject referencingObject = (ReferencingObject)adapterReferencingObject.getObject();
        ReferencedObjectA referencedObjectA = referencingObject.getReferencedObjectA();
        
        NakedObject adapterReferencedObjectA = getAdapterManager().getAdapterFor(referencedObjectA);
        // Being loaded eagerly, A's adapter must be both persistent and resolved, the same state
        // the referencing adapter reaches.
        assertThat(adapterReferencedObjectA.isPersistent(), is(true));
        assertThat(adapterReferencedObjectA.getResolveState().isResolved(), is(true));
    }
}
