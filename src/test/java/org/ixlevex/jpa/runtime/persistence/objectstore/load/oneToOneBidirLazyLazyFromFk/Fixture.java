/*
 * Seeds the database for the lazy one-to-one tests. Before each test it runs the base setup,
 * registers the repository service and saves a linked ReferencingObject and ReferencingObjectA
 * with fixed keys, then calls clearAdapters. The seeded instances and referencingObjectSpec stay
 * in fields that subclasses use to load the object and to compare results.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import org.junit.Before;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStoreAbstractTestCase;

public abstract class Fixture extends JpaObjectStoreAbstractTestCase {

	@Before
	@Override
    public void setUp() throws Exception {
        // The order is base setup, then seeding, then clearAdapters, so clearAdapters always runs
        // after the saves.
        super.setUp();
		setUpDatabase();
		clearAdapters();
	}

	// //////////////////////////////////////
	// identifiers and keys
	// //////////////////////////////////////

	protected final long referencingObjectPK = 1001L;
	/**
	 * This key is the id given to the seeded ReferencingObjectA; referencingObjectB gets no key
	 * because it is never seeded.
	 */
	protected final long referencedObjectPK = 2002L;

	// //////////////////////////////////////
	// seeded objects
	// //////////////////////////////////////

	protected ReferencingObjectA seedReferencingObjectA;
	protected ReferencingObject seedReferencingObject;

	// //////////////////////////////////////
	// specs
	// //////////////////////////////////////

	protected NakedObjectSpecification referencingObjectSpec;

	private void setUpDatabase() throws Exception {
		setUpServicesAndOpenSession(new ReferencingObjectRepository());

		// The specification is loaded after the session is opened and is kept for getObject and
		// for association lookups by name.
		referencingObjectSpec = getJavaReflector().loadSpecification(ReferencingObject.class);

		seedReferencingObjectA = new ReferencingObjectA();
        seedReferencingObjectA.setId(referencedObjectPK);
		seedReferencingObjectA.setDescription("referencing A");

		seedReferencingObject = new ReferencingObject();
        seedReferencingObject.setId(referencingObjectPK);
		seedReferencingObject.setDescription("referencing");

		// Both sides of the bidirectional link are set before saving, and save receives the
		// referenced object first.
		seedReferencingObject.setReferencingObjectA(seedReferencingObjectA);
		seedReferencingObjectA.setReferencingObject(seedReferencingObject);
		save(seedReferencingObjectA, seedReferencingObject);
	}


}
