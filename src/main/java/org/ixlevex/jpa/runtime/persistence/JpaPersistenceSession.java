/*
 * Gives one host session its own adapter manager, object factory, services injector, transaction
 * manager and JPA object store, and serves as the hydrator that turns oids and pojos into
 * adapters. The constructor only wires these objects together. open() hands the collaborators to
 * the listener manager, which the factory shares, and then opens the store's Hibernate session.
 * recreateAdapter reuses an adapter already registered for an oid and otherwise registers a new
 * GHOST one, and both the store and the listeners go through it.
 */
package org.ixlevex.jpa.runtime.persistence;

import java.util.List;

import org.ixlevex.jpa.metamodel.hibernate.HibListenerManager;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStore;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOidGenerator;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.ResolveState;
import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.metamodel.services.ServicesInjector;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.specloader.SpecificationLoader;
import org.nakedobjects.runtime.persistence.PersistenceSession;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydratorAware;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.persistence.objectfactory.ObjectFactory;
import org.nakedobjects.runtime.transaction.NakedObjectTransactionManager;

/**
 * One host session's view of the JPA persistence mechanism: its own adapters, transaction manager
 * and object store. It is also the hydrator that the Hibernate listeners recreate adapters with.
 */
public class JpaPersistenceSession implements PersistenceSession {

    private final JpaPersistenceSessionFactory persistenceSessionFactory;
    private final SpecificationLoader specificationLoader;
    private final AdapterFactory adapterFactory;
    private final AdapterManager adapterManager;
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final ServicesInjector servicesInjector;
    private final NakedObjectTransactionManager transactionManager = new NakedObjectTransactionManager();
    private final JpaObjectStore jpaObjectStore;

    public JpaPersistenceSession(final JpaPersistenceSessionFactory persistenceSessionFactory,
            final SpecificationLoader specificationLoader, final AdapterFactory adapterFactory,
            final List<Object> services) {
        this.persistenceSessionFactory = persistenceSessionFactory;
        this.specificationLoader = specificationLoader;
        this.adapterFactory = adapterFactory;
        // The adapter manager gets its transient oids from JpaOidGenerator. The counter behind
        // those oids is static in JpaOid, so every session draws from the same sequence.
        this.adapterManager = new AdapterManager(adapterFactory, new JpaOidGenerator());
        this.servicesInjector = new ServicesInjector(services);
        // The store gets this session as its hydrator, so getObject resolves adapters through
        // recreateAdapter below.
        this.jpaObjectStore = new JpaObjectStore(persistenceSessionFactory, this);
    }

    // //////////////////////////////////////////////////////////////////////
    // open, close
    // //////////////////////////////////////////////////////////////////////

    /**
     * The listener manager gets this session's collaborators before the store opens, because
     * opening the store may build the Hibernate SessionFactory with the manager's listeners.
     */
    public void open() {
        // The factory returns the same manager instance to every session it creates, so each
        // open() injects into that one shared object.
        final HibListenerManager hibListenerManager = persistenceSessionFactory.getHibListenerManager();
        specificationLoader.injectInto(hibListenerManager);
        adapterManager.injectInto(hibListenerManager);
        // This goes through injectInto below, so the hydrator is set only if the manager
        // implements PersistenceSessionHydratorAware.
        injectInto(hibListenerManager);
        transactionManager.getUpdateNotifier().injectInto(hibListenerManager);
        servicesInjector.injectInto(hibListenerManager);
        jpaObjectStore.open();
    }

    public void close() {
        // open() must have run first, because the store's Hibernate session is created only there.
        // The store commits any active transaction before it closes the session.
        jpaObjectStore.close();
    }

    // //////////////////////////////////////////////////////////////////////
    // hydrator
    // //////////////////////////////////////////////////////////////////////

    /**
     * The adapter already known for the oid, else a new GHOST one for the pojo.
     */
    public NakedObject recreateAdapter(final Oid oid, final Object pojo) {
        // The lookup comes first, so a second call with an equal JpaOid (same class, key and
        // transient flag) returns the adapter that already exists and ignores the pojo passed in.
        NakedObject adapter = adapterManager.getAdapterFor(oid);
        if (adapter == null) {
            adapter = adapterFactory.createAdapter(pojo, oid);
            // A new adapter starts as GHOST because the pojo may still be an unloaded proxy or an
            // empty instance. Callers such as getObject or the post-load listener raise it to
            // RESOLVED.
            adapter.changeState(ResolveState.GHOST);
            // Registering the adapter is what lets the lookup above find it on the next call for
            // the same oid.
            adapterManager.addAdapter(adapter);
        }
        return adapter;
    }

    public NakedObject recreateAdapter(final Oid oid, final NakedObjectSpecification specification) {
        final NakedObject adapter = adapterManager.getAdapterFor(oid);
        // The lookup happens before any pojo is made, so a known oid does not cost a throwaway
        // instance. Otherwise the specification creates an uninitialised object, and the pojo
        // overload registers it as GHOST.
        return adapter != null ? adapter
                : recreateAdapter(oid, specification.createObject(NakedObjectSpecification.CreationMode.NO_INITIALIZE));
    }

    public NakedObject createInstance(final NakedObjectSpecification specification) {
        // The object factory only instantiates the class. The adapter manager, which holds the
        // JpaOidGenerator, supplies the adapter for the new pojo.
        return adapterManager.adapterFor(objectFactory.instantiate(specification.getCorrespondingClass()));
    }

    public void injectInto(final Object candidate) {
        // Any other candidate, including null (for which instanceof is false), is left untouched.
        if (candidate instanceof PersistenceSessionHydratorAware) {
            ((PersistenceSessionHydratorAware) candidate).setHydrator(this);
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // collaborators
    // //////////////////////////////////////////////////////////////////////

    public JpaObjectStore getJpaObjectStore() {
        return jpaObjectStore;
    }

    public ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public AdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    public AdapterManager getAdapterManager() {
        return adapterManager;
    }

    public NakedObjectTransactionManager getTransactionManager() {
        return transactionManager;
    }

    public ServicesInjector getServicesInjector() {
        return servicesInjector;
    }
}
