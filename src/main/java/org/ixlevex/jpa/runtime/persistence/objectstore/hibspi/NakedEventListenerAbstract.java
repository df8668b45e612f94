package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import java.io.Serializable;

import org.hibernate.event.EventSource;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydrator;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydratorAware;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManagerAware;

/**
 * Base of the object store's Hibernate listeners: the collaborators that the listener manager
 * injects, and the adapter of an entity or proxy.
 */
public abstract class NakedEventListenerAbstract implements AdapterManagerAware, PersistenceSessionHydratorAware {

    private AdapterManager adapterManager;
    private PersistenceSessionHydrator hydrator;

    /**
     * The adapter found by the pojo's JpaOid, else a new GHOST one. A proxy's class and id come
     * from its LazyInitializer, an entity's id from the session.
     */
    protected NakedObject adapterFor(final Object pojo, final EventSource session) {
        if (pojo instanceof HibernateProxy) {
            final LazyInitializer initializer = ((HibernateProxy) pojo).getHibernateLazyInitializer();
            return adapterFor(pojo, initializer.getPersistentClass(), initializer.getIdentifier());
        }
        return adapterFor(pojo, pojo.getClass(), session.getIdentifier(pojo));
    }

    protected NakedObject adapterFor(final Object pojo, final Class<?> cls, final Serializable id) {
        return hydrator.recreateAdapter(JpaOid.createPersistent(cls, id), pojo);
    }

    protected AdapterManager getAdapterManager() {
        return adapterManager;
    }

    public void setAdapterManager(final AdapterManager adapterManager) {
        this.adapterManager = adapterManager;
    }

    public void setHydrator(final PersistenceSessionHydrator hydrator) {
        this.hydrator = hydrator;
    }
}
