/*
 * Holds the shared assertions for loading an object with a lazy one-to-one reference: each test
 * calls loadAdapter, which each concrete subclass implements with a different object store entry
 * point, then inspects the pojo and the adapters. The expected values come from the instances
 * seeded by Fixture. The tests check that the referencing object arrives resolved and that
 * referencingObjectA arrives as a HibernateProxy whose adapter starts as a ghost. Reading
 * getDescription on that proxy switches its adapter to resolved, and the unset referencingObjectB
 * stays null.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import org.hamcrest.CoreMatchers;
import org.hibernate.proxy.HibernateProxy;
import org.junit.Assert;
import org.junit.Test;
import org.nakedobjects.metamodel.adapter.NakedObject;

public abstract class AbstractTestCase extends Fixture {

	/**
	 * Every test calls this exactly once, after Fixture.setUp has saved the seed objects and
	 * called clearAdapters.
	 */
	protected abstract NakedObject loadAdapter();

	@Test
	public void shouldResolveReferencingObject() throws Exception {

		NakedObject adapter = loadAdapter();
		// The cast holds because the subclasses in this package all load ReferencingObject.class.
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		// The comparison is by value against the seeded instance, so the id must be 1001 and the
		// description "referencing".
		Assert.assertThat(referencingObject.getId(),
				CoreMatchers.is(seedReferencingObject.getId()));
		Assert.assertThat(referencingObject.getDescription(),
				CoreMatchers.is(seedReferencingObject.getDescription()));
	}

	@Test
	public void shouldResolveProxyForTheReferencedObject() throws Exception {
		NakedObject adapter = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		// test also lazily resolves
		ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

		// verification ... JPA resolves proxy to object
		Assert.assertThat(referencedObject, CoreMatchers.is(CoreMatchers.notNullValue()));
		// The expected id is 2002, which comes from referencedObjectPK in Fixture.
		Assert.assertThat(referencedObject.getId(),
				CoreMatchers.is(seedReferencingObjectA.getId()));
	}

    @Test
    public void shouldResolveNullReferenceAsNull() throws Exception {
        NakedObject adapter = loadAdapter();
        ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

        // Fixture never sets referencingObjectB, so the getter must give null and not a proxy.
        ReferencingObjectB referencedObject = referencingObject.getReferencingObjectB();

        // verification ... an unset reference stays null
        Assert.assertThat(referencedObject, CoreMatchers.is(CoreMatchers.nullValue()));
    }

	/**
	 * Only the type is checked here: the value must be a HibernateProxy, which shows the reference
	 * was not handed back as a plain loaded instance.
	 */
	@Test
	public void referencedObjectIsLazilyLoaded() throws Exception {
		// given
		NakedObject adapter = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		// when
		ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();

		// then ...
        Assert.assertThat((referencedObjectA instanceof HibernateProxy), CoreMatchers.is(true));
	}
	
	@Test
	public void shouldResolveReferencingObjectAndReferencedObjects() throws Exception {
		NakedObject adapter = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		Assert.assertThat(referencingObject.getId(),
				CoreMatchers.is(seedReferencingObject.getId()));
		Assert.assertThat(referencingObject.getDescription(),
				CoreMatchers.is(seedReferencingObject.getDescription()));

		// test also lazily resolves
		ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();

		// verification ... JPA resolves proxy to object
		Assert.assertThat(referencedObjectA, CoreMatchers.is(CoreMatchers.notNullValue()));
		Assert.assertThat(referencedObjectA.getId(),
				CoreMatchers.is(seedReferencingObjectA.getId()));
		// Reading the description goes through the proxy, so this assertion checks that the lazy
		// load yields the seeded "referencing A".
		Assert.assertThat(referencedObjectA.getDescription(),
				CoreMatchers.is(seedReferencingObjectA.getDescription()));
	}

	// //////////////////////////////////////
	// Object remains persistent, but is resolved
	// //////////////////////////////////////

	@Test
	public void adapterForReferencingObjectShouldBeMarkedAsPersistentAndResolved() throws Exception {
		// given
		NakedObject adapter = loadAdapter();

		// then
		Assert.assertThat(adapter.isPersistent(), CoreMatchers.is(true));
		// The referencing adapter must be persistent and resolved whichever loading path the
		// subclass uses.
		Assert.assertThat(adapter.getResolveState().isResolved(), CoreMatchers.is(true));
	}

	// //////////////////////////////////////
	// adapter is created for referenced object
	// //////////////////////////////////////

	@Test
	public void adapterForReferencedObjectIsCreated() throws Exception {
		// given
		NakedObject adapterReferencingObject = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();

		// when
		ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

		// then ... get an adapter for this object
		NakedObject adapterReferencedObject = getAdapterManager().getAdapterFor(
				referencedObject);
		// An adapter must already exist for the proxy, because the test never creates one itself.
		Assert.assertThat(adapterReferencedObject, CoreMatchers.is(CoreMatchers.notNullValue()));
	}

	// //////////////////////////////////////
	// adapters for the referenced objects are marked as persistent but
	// non-resolved (ghost)
	// //////////////////////////////////////

	@Test
	public void shouldMarkAdaptersOfReferencedObjectsAsGhost() throws Exception {
		// given
		NakedObject adapterReferencingObject = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();

		// when
		ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();

		// then
		{
			NakedObject adapterReferencedObjectA = getAdapterManager().getAdapterFor(
					referencedObjectA);
			Assert.assertThat(adapterReferencedObjectA.isPersistent(), CoreMatchers.is(true));
			// The referenced adapter is persistent but a ghost: it is known to the store, but its
			// state has not been loaded.
			Assert.assertThat(adapterReferencedObjectA.getResolveState().isGhost(),
					CoreMatchers.is(true));
		}
	}

	// //////////////////////////////////////
	// Lazy objects get transparently resolved
	// //////////////////////////////////////

	@Test
	public void shouldAutomaticallyResolveLazyObjectsAsWalkGraph() throws Exception {
		// given
		NakedObject adapterReferencingObject = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
		// Getting the proxy alone is not expected to load it; the getDescription call below is the
		// trigger.
		ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();

		// when
		String referencedObjectDescription = referencedObject.getDescription();
		// .. calling getDescription() causes the lazy load to be 'resolved'
		Assert.assertThat(referencedObjectDescription,
				CoreMatchers.is(seedReferencingObjectA.getDescription()));
	}

	@Test
	public void asWalkGraphShouldSetAdaptersForLazyObjectsToResolved() throws Exception {
		// given
		NakedObject adapterReferencingObject = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject.getObject();
		ReferencingObjectA referencedObject = referencingObject.getReferencingObjectA();
		NakedObject adapterReferencedObject = getAdapterManager().getAdapterFor(
				referencedObject);
		// The assertion runs before the proxy is touched, so the later check on the same adapter
		// instance shows that getDescription caused the change from not resolved to resolved.
		Assert.assertThat(adapterReferencedObject.getResolveState().isResolved(), CoreMatchers
				.is(false));

		// when
		referencedObject.getDescription();

		// then
		Assert.assertThat(adapterReferencedObject.getResolveState().isResolved(), CoreMatchers
				.is(true));
	}

}
