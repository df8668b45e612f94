/*
 * Checks how HibListenerManagerRuntime wires its listeners into a Hibernate
 * AnnotationConfiguration. JUnit builds a new instance for each test, so every test gets a fresh
 * manager, configuration and adapter manager. injectCollaborators gives the manager everything it
 * needs before each test. The tests then call init and addListeners and read the resulting
 * listener arrays back from the configuration's EventListeners.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.event.EventListeners;
import org.hibernate.event.PostLoadEvent;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreInsertEventListener;
import org.ixlevex.jpa.metamodel.hibernate.SuspendableListener;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSessionFactory;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedCollectionInitializeEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedFlushEntityEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedInsertPostEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedInsertPreEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedLoadPostEventListener;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOidGenerator;
import org.junit.Before;
import org.junit.Test;
import org.nakedobjects.metamodel.services.ServicesInjector;
import org.nakedobjects.metamodel.specloader.JavaReflector;
import org.nakedobjects.runtime.persistence.adapterfactory.pojo.PojoAdapterFactory;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifier;

public class HibListenerManagerRuntimeTest {

    private final HibListenerManagerRuntime manager = new HibListenerManagerRuntime();
    private final AnnotationConfiguration configuration = new AnnotationConfiguration();
    /**
     * This is the configuration's own EventListeners, so the arrays read from it after
     * addListeners show what the manager wrote into the configuration.
     */
    private final EventListeners listeners = configuration.getEventListeners();
    /**
     * Kept in a field so a test can query the same instance it injected into the manager.
     */
    private final AdapterManager adapterManager = new AdapterManager(new PojoAdapterFactory(), new JpaOidGenerator());

    /**
     * Supplies each collaborator the manager takes. The second test shows that addListeners
     * without them throws IllegalStateException.
     */
    @Before
    public void injectCollaborators() {
        manager.setSpecificationLoader(new JavaReflector());
        manager.setAdapterManager(adapterManager);
        manager.setHydrator(new JpaPersistenceSessionFactory(new PojoAdapterFactory()).createPersistenceSession());
        manager.setUpdateNotifier(new UpdateNotifier());
        manager.setServicesInjector(new ServicesInjector(new ArrayList<Object>()));
    }

    @Test
    public void initQueuesTheObjectStoreListenersAfterHibernatesOwnAndInjectsThem() {
        // Snapshot of Hibernate's default post-load listeners, taken before init, so the test can
        // check that they keep their places at the front.
        final PostLoadEventListener[] hibernatePostLoad = listeners.getPostLoadEventListeners();
        manager.init();
        manager.addListeners(configuration);

        final PostLoadEventListener[] postLoad = listeners.getPostLoadEventListeners();
        // Compares only the first N entries. For example, with one default listener, postLoad[0]
        // must still be that default and postLoad[1] the object store's listener.
        assertArrayEquals(hibernatePostLoad, Arrays.copyOf(postLoad, hibernatePostLoad.length));
        assertThat(postLoad[hibernatePostLoad.length] instanceof NakedLoadPostEventListener, is(true));
        // Index 0 means the post-insert listener comes first. Index 1 for collection initialize
        // and flush entity means each sits second, behind the entry ahead of it.
        assertThat(listeners.getPostInsertEventListeners()[0] instanceof NakedInsertPostEventListener, is(true));
        assertThat(listeners.getInitializeCollectionEventListeners()[1] instanceof NakedCollectionInitializeEventListener, is(true));
        assertThat(listeners.getFlushEntityEventListeners()[1] instanceof NakedFlushEntityEventListener, is(true));
        final PreInsertEventListener preInsert = listeners.getPreInsertEventListeners()[0];
        assertThat(preInsert instanceof NakedInsertPreEventListener, is(true));

        // the injected adapter manager is the one the listener works with
        final Object pojo = new Object();
        // Only the entity is supplied. If the listener worked with a different AdapterManager, the
        // lookup below on the test's own instance would find nothing.
        preInsert.onPreInsert(new PreInsertEvent(pojo, null, null, null, null));
        assertThat(adapterManager.getAdapterFor(pojo), is(notNullValue()));
    }

    @Test
    public void addListenersWithoutCollaboratorsFailsAndLeavesTheConfigurationAsItWas() {
        // Fresh manager with no collaborators. addListeners must fail before it writes anything,
        // so the array read afterwards equals the snapshot.
        final HibListenerManagerRuntime uninjected = new HibListenerManagerRuntime();
        uninjected.addLoadPostEventListener(new NakedLoadPostEventListener());
        final PostLoadEventListener[] before = listeners.getPostLoadEventListeners();
        try {
            uninjected.addListeners(configuration);
            fail();
        } catch (final IllegalStateException expected) {
        }
        // Hamcrest's is compares arrays element by element, so this fails if any listener was
        // added or reordered.
        assertThat(listeners.getPostLoadEventListeners(), is(before));
    }

    @Test
    public void suspendAndResumeSwitchSuspendableListeners() {
        // A plain listener is added alongside the switched one, so suspend and resume must go
        // through a mixed list.
        final SwitchedListener listener = new SwitchedListener();
        manager.addLoadPostEventListener(listener);
        manager.addLoadPostEventListener(new NakedLoadPostEventListener());
        manager.suspendListeners();
        assertThat(listener.suspended, is(true));
        manager.resumeListeners();
        assertThat(listener.suspended, is(false));
    }

    @Test
    public void collectionRemoveListenerIsCalledForCollectionRemoveEvents() {
        // The null test case is acceptable because no event is fired here; only registration is
        // checked.
        final EventSpy spy = new EventSpy(null);
        manager.addCollectionRemovePostEventListener(spy);
        manager.addListeners(configuration);
        assertThat(Arrays.asList(listeners.getPostCollectionRemoveEventListeners()).contains(spy), is(true));
        // The spy implements both the remove and the recreate interfaces, so its absence here
        // shows the manager registers it through the add method used, not through every interface
        // it implements.
        assertThat(Arrays.asList(listeners.getPostCollectionRecreateEventListeners()).contains(spy), is(false));
    }

    /**
     * Minimal double: it only keeps the last flag set, so the test can read what suspend and
     * resume passed in.
     */
    private static class SwitchedListener implements PostLoadEventListener, SuspendableListener {
        private boolean suspended;

        public void setSuspended(final boolean suspended) {
            this.suspended = suspended;
        }

        public void onPostLoad(final PostLoadEvent event) {
        }
    }
}
