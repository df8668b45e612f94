/*
 * Before each test, seeds one ReferencingObject (key 1001) linked both ways to one
 * ReferencingObjectA (key 2002). It then clears adapters, so each test's load starts with none
 * left over from seeding.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import org.junit.Before;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStoreAbstractTestCase;

public abstract class Fixture extends JpaObjectStoreAbstractTestCase {

	protected final long referencingObjectPK = 1001L;
    protected final long referencedObjectPK = 2002L;

	protected ReferencingObjectA seedReferencingObjectA;
    protected ReferencingObject seedReferencingObject;
    protected NakedObjectSpecification referencingObjectSpec;

    @Override
    @Before
    public void setUp() throws Exception {
        // The superclass setup runs before seeding, and clearing adapters runs after it. That
        // order discards the adapters created while saving the seed before any test loads.
        super.setUp();
        setUpDatabase();
        clearAdapters();
    }

    // //////////////////////////////////////////////////////////////////////
    // Helpers: database setup
    // //////////////////////////////////////////////////////////////////////

    private void setUpDatabase() throws Exception {
        setUpServicesAndOpenSession(new ReferencingObjectRepository());

        referencingObjectSpec = getJavaReflector().loadSpecification(ReferencingObject.class);
        
        // when: seed an object
        seedReferencingObjectA = new ReferencingObjectA();
        seedReferencingObjectA.setId(referencedObjectPK);
        seedReferencingObjectA.setDescription("referencing A");
        
        seedReferencingObject = new ReferencingObject();
        seedReferencingObject.setId(referencingObjectPK);
        seedReferencingObject.setDescription("referencing");
        
        // Both sides are set because ReferencingObject's side is mappedBy, so only
        // ReferencingObjectA's referencingObject property decides the stored link;
        // referencingObjectB stays null.
        seedReferencingObject.setReferencingObjectA(seedReferencingObjectA);
        seedReferencingObjectA.setReferencingObject(seedReferencingObject);
        save(seedReferencingObject, seedReferencingObjectA);
    }

}
