/*
 * Abstract base for the join variant's load tests. JUnit runs setUp before each test: the
 * superclass setup runs, then the seed rows are saved through a session opened with the repository
 * as its service. The type names without imports resolve to this package's join-variant entities.
 * Subclasses get the ReferencingObject specification and both seed keys.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import org.junit.Before;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStoreAbstractTestCase;

/**
 * Seeds one referencing object (1001) with reference A (2002) set and reference B left null.
 */
public abstract class Fixture extends JpaObjectStoreAbstractTestCase {

    protected final long referencingObjectPK = 1001L;
    protected final long referencedObjectPK = 2002L;

    protected ReferencedObjectA seedReferencedObject;
    protected ReferencingObject seedReferencingObject;

    protected NakedObjectSpecification referencingObjectSpec;

    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        setUpDatabase();
        // Adapters made while seeding must not answer the lookups made after loadAdapter.
        clearAdapters();
    }

    private void setUpDatabase() throws Exception {
        setUpServicesAndOpenSession(new ReferencingObjectRepository());

        // Kept for subclasses, which need the specification of this package's ReferencingObject.
        referencingObjectSpec = getJavaReflector().loadSpecification(ReferencingObject.class);

        seedReferencedObject = new ReferencedObjectA();
        seedReferencedObject.setId(referencedObjectPK);
        seedReferencedObject.setDescription("referenced A");

        seedReferencingObject = new ReferencingObject();
        seedReferencingObject.setId(referencingObjectPK);
        seedReferencingObject.setDescription("referencing");
        // B stays null, so the saved row has an empty key, and loading exercises the missing
        // reference.
        seedReferencingObject.setReferencedObjectA(seedReferencedObject);

        // The referenced object is listed ahead of the object whose key names it.
        save(seedReferencedObject, seedReferencingObject);
    }

}
