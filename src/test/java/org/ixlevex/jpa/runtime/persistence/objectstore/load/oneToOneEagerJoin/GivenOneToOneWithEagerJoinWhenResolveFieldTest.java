/*
 * Checks that resolveField on each one-to-one reference of an already resolved referencing object
 * keeps A resolved and B null. Extending Fixture directly, it runs only its two tests. Both start
 * from a retrieve by key followed by resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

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

@RunWith(JMock.class)
public class GivenOneToOneWithEagerJoinWhenResolveFieldTest extends Fixture {
	protected NakedObject loadAdapter() {
		// Loads by key and then resolves fully; the join fetch should bring A in with it.
		NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
		getJpaObjectStore().resolveImmediately(adapter);
		return adapter;
	}

	@Test
	public void referencedObjectIsInitialized() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		ReferencedObjectA referencedObject = referencingObject.getReferencedObjectA();
		// Hamcrest's is(Class) checks the instance type, so a proxy for A fails this.
		assertThat(referencedObject, not(is(HibernateProxy.class)));

		// A's adapter is held so its state can be checked again after resolveField.
		NakedObject referencedObjectAdapter = getAdapterManager().adapterFor(referencedObject);
		assertThat(referencedObjectAdapter.getResolveState()
				.isResolved(), is(true));

		// when
		NakedObjectAssociation referencedObjectAssociation = referencingObjectSpec
				.getAssociation("referencedObjectA");
		// Resolving an already loaded reference must not knock its adapter out of the resolved
		// state.
		getJpaObjectStore().resolveField(adapter, referencedObjectAssociation);

		// then
		assertThat(referencedObjectAdapter.getResolveState()
				.isResolved(), is(true));
	}

	@Test
	public void nullReferencedObjectIsNull() throws Exception {
		// when
		NakedObject adapter = loadAdapter();

		// then
		ReferencingObject referencingObject = (ReferencingObject) adapter
				.getObject();

		// B was never seeded, so the loaded reference must be null.
		ReferencedObjectB referencedObject = referencingObject
				.getReferencedObjectB();
		assertThat(referencedObject, is(nullValue()));

		// when
		NakedObjectAssociation referencedObjectAssociation = referencingObjectSpec
				.getAssociation("referencedObjectB");
		// resolveField on the null B reference must complete without throwing.
		getJpaObjectStore().resolveField(adapter, referencedObjectAssociation);

		// then
			assertThat(referencedObject, is(nullValue()));
	}
}
