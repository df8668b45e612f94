/*
 * Tests resolveField for the lazy one-to-one case. loadAdapter retrieves the referencing object
 * and calls resolveImmediately on it, then a test calls resolveField for one association. For
 * referencingObjectA the referenced adapter must move from ghost to resolved. For the unset
 * referencingObjectB, the field must be resolved without error and the reference must stay null.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import org.hamcrest.CoreMatchers;
import org.hibernate.proxy.LazyInitializer;
import org.jmock.integration.junit4.JMock;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;

@RunWith(JMock.class)
public class GivenOneToOneBidirWithLazyLazyWhenResolveFieldTest extends Fixture {
	
	/**
	 * This is the same loading path as the resolve-immediately subclass of AbstractTestCase,
	 * repeated here because this class extends Fixture directly and so inherits none of the shared
	 * tests.
	 */
	protected NakedObject loadAdapter() {
		NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
		getJpaObjectStore().resolveImmediately(adapter);
		return adapter;
	}	

	@Test
	public void referencedObjectIsInitializedAsResolveField() throws Exception {
		// given
		// ... there is an object x that references y
		
		// and when x is retrieved (in resolved state)
		NakedObject adapter = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();

		// ... there is no impact on object y
		ReferencingObjectA referencedObjectA = referencingObject.getReferencingObjectA();
		// The reference from the getter is checked against LazyInitializer with the is class
		// matcher, before any field resolution has happened.
		Assert.assertThat(referencedObjectA,
				CoreMatchers.not(CoreMatchers.is(LazyInitializer.class)));

		// ... therefore the adapter for object y remains a ghost
		NakedObject referencedObjectAdapter = getAdapterManager().adapterFor(referencedObjectA);
		// The adapter is still a ghost at this point, so the resolved assertion after resolveField
		// shows that the call caused the change.
		Assert.assertThat(referencedObjectAdapter.getResolveState().isGhost(), CoreMatchers
				.is(true));

		// when
		NakedObjectAssociation referencingObjectAAssociation = referencingObjectSpec.getAssociation("referencingObjectA");
		// resolveField takes the parent adapter and the association looked up by property name;
		// the same referencedObjectAdapter instance is inspected afterwards.
		getJpaObjectStore().resolveField(adapter, referencingObjectAAssociation);

		// then ... the adapter is marked as resolved
		Assert.assertThat(referencedObjectAdapter.getResolveState().isResolved(), CoreMatchers
				.is(true));

	}

	@Test
	public void nullReferencedObjectIsNull() throws Exception {
		NakedObject adapter = loadAdapter();
		ReferencingObject referencingObject = (ReferencingObject) adapter.getObject();
		ReferencingObjectB referencedObject = referencingObject.getReferencingObjectB();
		Assert.assertThat(referencedObject, CoreMatchers.is(CoreMatchers.nullValue()));
		
		NakedObjectAssociation referencingObjectBAssociation = referencingObjectSpec.getAssociation("referencingObjectB");
		// Resolving an association whose value is null must complete without throwing.
		getJpaObjectStore().resolveField(adapter, referencingObjectBAssociation);
		
		Assert.assertThat(referencedObject, CoreMatchers.is(CoreMatchers.nullValue()));

	}


}
