/*
 * Seeds the database for the lazy one-to-many tests in a set order: base setup, then seeding, then
 * clearing of adapters. One referencing object (1001) is saved with A elements 2002 and 2003 and
 * no B elements.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToManyLazy;

import org.junit.Before;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStoreAbstractTestCase;

/**
 * Seeds one referencing object (1001) whose A set holds 2002 and 2003 and whose B set is empty.
 */
public abstract class Fixture extends JpaObjectStoreAbstractTestCase {

    /**
     * These fixed ids are what the tests compare loaded ids against.
     */
    protected final long referencingObjectPK = 1001L;
    protected final long referencedObjectA1PK = 2002L;
    protected final long referencedObjectA2PK = 2003L;

    /**
     * Kept so the tests can compare the loaded id and description ("referencing") with what was
     * saved.
     */
    protected ReferencingObject seedReferencingObject;

    protected NakedObjectSpecification referencingObjectSpec;

    @Override
    @Before
    public void setUp() throws Exception {
        // Base setup comes first, because setUpDatabase relies on the services and session the
        // base class sets up.
        super.setUp();
        setUpDatabase();
        // Adapters made while seeding must not answer the lookups made after loadAdapter.
        clearAdapters();
    }

    private void setUpDatabase() throws Exception {
        setUpServicesAndOpenSession(new ReferencingObjectRepository());

        referencingObjectSpec = getJavaReflector().loadSpecification(ReferencingObject.class);

        final ReferencedObjectA referencedObjectA1 = newReferencedObjectA(referencedObjectA1PK);
        final ReferencedObjectA referencedObjectA2 = newReferencedObjectA(referencedObjectA2PK);

        seedReferencingObject = new ReferencingObject();
        seedReferencingObject.setId(referencingObjectPK);
        seedReferencingObject.setDescription("referencing");
        seedReferencingObject.getReferencedObjectAs().add(referencedObjectA1);
        seedReferencingObject.getReferencedObjectAs().add(referencedObjectA2);

        // The A elements are passed before the object whose set holds them.
        save(referencedObjectA1, referencedObjectA2, seedReferencingObject);
    }

    private static ReferencedObjectA newReferencedObjectA(final long id) {
        final ReferencedObjectA referencedObjectA = new ReferencedObjectA();
        referencedObjectA.setId(id);
        referencedObjectA.setDescription("referenced A " + id);
        return referencedObjectA;
    }

}
