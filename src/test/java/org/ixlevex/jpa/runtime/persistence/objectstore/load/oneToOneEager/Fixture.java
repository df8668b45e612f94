/*
 * Seeds the database before each test with a referencing object that points at A and leaves B
 * null. It then clears adapters so tests begin without any left from seeding. The key, seed and
 * spec fields are what the load tests read to build oids and compare results.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import org.junit.Before;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStoreAbstractTestCase;

public abstract class Fixture extends JpaObjectStoreAbstractTestCase {

    protected long referencingObjectPK;
    protected long referencedObjectAPK;
    protected long referencedObjectBPK;

    protected ReferencedObjectA seedReferencedObjectA;
    protected ReferencingObject seedReferencingObject;
    
    protected NakedObjectSpecification referencingObjectSpec;

    @Override
    @Before
    public void setUp() throws Exception {
        // Base setup runs first, since setUpDatabase uses the reflector and session helpers it
        // inherits.
        super.setUp();
        setUpDatabase();
        // Runs after the save, so adapters made while seeding are gone and a test sees only what
        // its own load creates.
        clearAdapters();
    }

    private void setUpDatabase() throws Exception {
        // The repository is registered as a service when the session opens, before any spec is
        // loaded or object saved.
        setUpServicesAndOpenSession(new ReferencingObjectRepository());
        
        referencingObjectSpec = getJavaReflector().loadSpecification(ReferencingObject.class);
        
        // Fixed keys 1001 and 2002 identify the referencing row and A; the tests build oids from
        // referencingObjectPK.
        referencingObjectPK = 1001;
        referencedObjectAPK = 2002;
        referencedObjectBPK = 3003;
        
        seedReferencedObjectA = new ReferencedObjectA();
        seedReferencedObjectA.setId(referencedObjectAPK);
        seedReferencedObjectA.setDescription("referenced A");

        seedReferencingObject = new ReferencingObject();
        seedReferencingObject.setId(referencingObjectPK);
        seedReferencingObject.setDescription("referencing");
        // Only A is linked; B stays null, which the null-reference tests rely on.
        seedReferencingObject.setReferencedObjectA(seedReferencedObjectA);

        // A is passed before the object that references it.
        save(seedReferencedObjectA, seedReferencingObject);
    }
    
}
