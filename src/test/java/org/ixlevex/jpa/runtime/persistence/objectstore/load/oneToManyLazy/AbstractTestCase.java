/*
 * Holds the tests that every route for loading the seeded referencing object must pass. Each
 * subclass supplies loadAdapter, and the tests run against the data Fixture seeds, with adapters
 * cleared after seeding. They check that the object loads resolved, that neither lazy set is
 * fetched by the load, that walking the A set yields the seeded elements with resolved adapters,
 * and that the B set stays empty. The last test covers an element that is already in the session
 * before its set is read.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToManyLazy;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.junit.Assert.assertThat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.Hibernate;
import org.junit.Test;
import org.nakedobjects.metamodel.adapter.NakedObject;

/**
 * Shared tests for every way of loading the referencing object, whose two sets are lazy.
 */
public abstract class AbstractTestCase extends Fixture {

    /**
     * Must return the resolved adapter of the seeded referencing object, loaded by the route under
     * test.
     */
    protected abstract NakedObject loadAdapter();

    /**
     * Each call loads again through loadAdapter; the cast relies on that adapter wrapping a
     * ReferencingObject.
     */
    private ReferencingObject loadReferencingObject() {
        return (ReferencingObject) loadAdapter().getObject();
    }

    /**
     * The null check runs first, so a missing adapter fails clearly instead of as a
     * NullPointerException.
     */
    private static void assertPersistentAndResolved(final NakedObject adapter) {
        assertThat(adapter, is(notNullValue()));
        assertThat(adapter.isPersistent(), is(true));
        assertThat(adapter.getResolveState().isResolved(), is(true));
    }

    @Test
    public void shouldResolveReferencingObject() throws Exception {
        final NakedObject adapter = loadAdapter();

        assertPersistentAndResolved(adapter);
        final ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
        assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
        assertThat(referencingObject.getDescription(), is(seedReferencingObject.getDescription()));
    }

    @Test
    public void setsAreNotInitializedByTheLoad() throws Exception {
        final ReferencingObject referencingObject = loadReferencingObject();

        // Must run before anything iterates the sets, because reading a lazy collection
        // initializes it and isInitialized would then return true.
        assertThat(Hibernate.isInitialized(referencingObject.getReferencedObjectAs()), is(false));
        assertThat(Hibernate.isInitialized(referencingObject.getReferencedObjectBs()), is(false));
    }

    @Test
    public void walkingSetShouldGiveSeededObjectsWithResolvedAdapters() throws Exception {
        final ReferencingObject referencingObject = loadReferencingObject();

        final Set<Long> ids = new HashSet<Long>();
        // Iterating initializes the set. Adapters were cleared after seeding, so any adapter found
        // for an element was made by this load.
        for (ReferencedObjectA referencedObjectA : referencingObject.getReferencedObjectAs()) {
            ids.add(referencedObjectA.getId());
            assertPersistentAndResolved(getAdapterManager().getAdapterFor(referencedObjectA));
        }
        // Holds the seeded ids 2002 and 2003. Set equality ignores the order in which the elements
        // were walked.
        final Set<Long> seededIds = new HashSet<Long>(
                Arrays.asList(referencedObjectA1PK, referencedObjectA2PK));
        assertThat(ids, is(seededIds));
    }

    @Test
    public void emptySetStaysEmpty() throws Exception {
        assertThat(loadReferencingObject().getReferencedObjectBs().isEmpty(), is(true));
    }

    /**
     * An element already in the session gets no post-load when the set is read, so only the
     * collection listener can give it its adapter again.
     */
    @Test
    public void walkingSetShouldResolveAdapterOfElementAlreadyInSession() throws Exception {
        // Loading A1 on its own first puts it in the session; clearAdapters then removes its
        // adapter, so only reading the set can give it a new one.
        final Object referencedObjectA1 =
                retrieveObject(ReferencedObjectA.class, referencedObjectA1PK).getObject();
        clearAdapters();
        final ReferencingObject referencingObject = loadReferencingObject();

        final Set<ReferencedObjectA> referencedObjectAs = referencingObject.getReferencedObjectAs();
        // ReferencedObjectA defines no equals, so contains holds only if the set returns the very
        // instance loaded above.
        assertThat(referencedObjectAs.contains(referencedObjectA1), is(true));
        assertPersistentAndResolved(getAdapterManager().getAdapterFor(referencedObjectA1));
    }
}
