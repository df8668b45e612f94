/*
 * Shared assertions for loading a referencing object whose one-to-one reference A is fetched
 * eagerly with a join and whose reference B is null. Subclasses provide loadAdapter, and each test
 * loads once. The tests check the object graph, that A is a real object rather than a proxy, that
 * both adapters end up resolved, and the post-load event count.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertThat;

import org.hibernate.proxy.HibernateProxy;
import org.junit.Test;
import org.nakedobjects.metamodel.adapter.NakedObject;

public abstract class AbstractTestCase extends Fixture {

	/**
	 * Returns the adapter for the seeded referencing object; tests cast its object to
	 * ReferencingObject without checking.
	 */
	protected abstract NakedObject loadAdapter();

	@Test
	public void shouldResolveReferencingAndReferencedObjects() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter
				.getObject();
		assertThat(referencingObject.getId(), is(seedReferencingObject.getId()));
		assertThat(referencingObject.getDescription(),
				is(seedReferencingObject.getDescription()));

		ReferencedObjectA referencedObject = referencingObject.getReferencedObjectA();
		assertThat(referencedObject, is(notNullValue()));
		// A must arrive populated with the seeded id and description, not just as a non-null
		// shell.
		assertThat(referencedObject.getId(), is(seedReferencedObject.getId()));
		assertThat(referencedObject.getDescription(),
				is(seedReferencedObject.getDescription()));
	}

	@Test
	public void cannotResolveNullReference() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter
				.getObject();

		ReferencedObjectB referencedObject = referencingObject
				.getReferencedObjectB();
		assertThat(referencedObject, is(nullValue()));
	}

	@Test
	public void referencedObjectIsNotProxy() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter
				.getObject();

		ReferencedObjectA referencedObject = referencingObject.getReferencedObjectA();
		// With a join fetch, A should be built from the same load, so no Hibernate proxy may stand
		// in the field.
		assertThat(referencedObject instanceof HibernateProxy, is(false));
	}
	
	@Test
	public void shouldCreatePersistentResolvedAdapterForBothLoadedObjects() throws Exception {
		// when
		NakedObject adapterReferencingObject = loadAdapter();

		// then
		assertThat(adapterReferencingObject.getResolveState().isResolved(), is(true));

		ReferencingObject referencingObject = (ReferencingObject) adapterReferencingObject
		.getObject();
		ReferencedObjectA referencedObject = referencingObject.getReferencedObjectA();

		// After the single load, both the referencing adapter and A's adapter must be resolved.
		NakedObject adapterReferencedObject = getAdapterManager().getAdapterFor(referencedObject);
		assertThat(adapterReferencedObject.getResolveState().isResolved(), is(true));
	}
	
	@Test
	public void shouldTriggerOnLoadTwice() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
		// The getter is called with its result unused, so any deferred load of A would fire before
		// the events are counted.
		referencingObject.getReferencedObjectA();
		assertThat(getLoadPostEvents().size(), is(2));
		// Two post-load events, one for the referencing object and one for A, must be recorded;
		// they are compared by equality rather than by identity.
		assertThat(getLoadPostEvents().get(0), is(not(getLoadPostEvents().get(1))));
	}
}
