/*
 * Uses the Fixture in this package and runs under JMock. The tests check what the object store
 * does with adapters outside the main load paths. A saved object must get a persistent, resolved
 * adapter under its oid, and a change must reach the update notifier when the session closes. A
 * missing row must raise ObjectNotFoundException, and an object already in the session must get a
 * resolved adapter again after adapters are cleared. A ghost adapter must be filled by
 * resolveImmediately.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.sameInstance;
import static org.junit.Assert.assertThat;

import org.hibernate.ObjectNotFoundException;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.jmock.integration.junit4.JMock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nakedobjects.metamodel.adapter.NakedObject;

/**
 * Insert and change tracking, and the object store's other loading branches.
 */
@RunWith(JMock.class)
public class GivenOneToOneBasicEagerNoJoinWhenTrackedTest extends Fixture {

    @Test
    public void savedObjectHasPersistentResolvedAdapterUnderItsOid() throws Exception {
        final ReferencedObjectB referencedObjectB = new ReferencedObjectB();
        referencedObjectB.setId(referencedObjectBPK);
        save(referencedObjectB);

        // The oid is rebuilt from the class and the key; the lookup succeeds only if the adapter
        // was registered under an equal oid when the object was saved.
        final NakedObject adapter = getAdapterManager().getAdapterFor(
                JpaOid.createPersistent(ReferencedObjectB.class, referencedObjectBPK));
        assertThat(adapter.getObject(), is(sameInstance((Object) referencedObjectB)));
        assertThat(adapter.isPersistent(), is(true));
        assertThat(adapter.getResolveState().isResolved(), is(true));
    }

    @Test
    public void changedObjectReachesUpdateNotifierWhenSessionCloses() throws Exception {
        final NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        ((ReferencingObject) adapter.getObject()).setDescription("changed");

        // Closing the session is what hands the change on; the session is then set to null, so no
        // closed session stays on the test case.
        getNakedObjectSession().close();
        setNakedObjectSession(null);

        assertThat(getTransactionManager().getUpdateNotifier().getChangedObjects().contains(adapter), is(true));
    }

    @Test(expected = ObjectNotFoundException.class)
    public void getObjectWithoutRowFails() throws Exception {
        // 9999 has no seeded row, so the test passes only if retrieveObject lets the exception
        // through.
        retrieveObject(ReferencingObject.class, 9999L);
    }

    @Test
    public void getObjectAlreadyInSessionRecreatesResolvedAdapter() throws Exception {
        // The second retrieve gets the same instance from the session; the test checks that its
        // adapter comes back resolved even so.
        final Object pojo = retrieveObject(ReferencingObject.class, referencingObjectPK).getObject();
        clearAdapters();

        final NakedObject adapter = retrieveObject(ReferencingObject.class, referencingObjectPK);
        assertThat(adapter.getObject(), is(sameInstance(pojo)));
        assertThat(adapter.getResolveState().isResolved(), is(true));
    }

    @Test
    public void resolveImmediatelyFillsGhost() throws Exception {
        // The ghost holds an object but is not yet resolved; resolveImmediately must load the
        // description seeded for this key.
        final NakedObject adapter = recreateGhost(ReferencingObject.class, referencingObjectPK);
        assertThat(adapter.getResolveState().isGhost(), is(true));

        getJpaObjectStore().resolveImmediately(adapter);
        assertThat(adapter.getResolveState().isResolved(), is(true));
        assertThat(((ReferencingObject) adapter.getObject()).getDescription(), is("referencing"));
    }
}
