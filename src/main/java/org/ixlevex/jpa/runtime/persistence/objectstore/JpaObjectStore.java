package org.ixlevex.jpa.runtime.persistence.objectstore;

import org.hibernate.Hibernate;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.proxy.HibernateProxy;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSessionFactory;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.ResolveState;
import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydrator;

/**
 * Loads entities through one Hibernate Session per persistence session. The adapters are made and
 * resolved by the Hibernate listeners that the listener manager installs.
 */
public class JpaObjectStore {

    /**
     * CHAINED: each operation runs in a transaction, begun when none is active and kept until the
     * store is closed.
     */
    public enum TransactionMode {
        CHAINED
    }

    private final JpaPersistenceSessionFactory persistenceSessionFactory;
    private final PersistenceSessionHydrator hydrator;
    private TransactionMode transactionMode;
    private Session session;

    public JpaObjectStore(final JpaPersistenceSessionFactory persistenceSessionFactory,
            final PersistenceSessionHydrator hydrator) {
        this.persistenceSessionFactory = persistenceSessionFactory;
        this.hydrator = hydrator;
    }

    public void open() {
        session = persistenceSessionFactory.getSessionFactory().openSession();
    }

    /**
     * A transaction still active is committed, so changes are flushed, before the session closes.
     */
    public void close() {
        if (session.getTransaction().isActive()) {
            session.getTransaction().commit();
        }
        session.close();
    }

    public void setTransactionMode(final TransactionMode transactionMode) {
        this.transactionMode = transactionMode;
    }

    private void beginTransactionIfChained() {
        if (transactionMode == TransactionMode.CHAINED && !session.getTransaction().isActive()) {
            session.beginTransaction();
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // loading
    // //////////////////////////////////////////////////////////////////////

    /**
     * The post-load listener registers the loaded object's adapter. An object that the session
     * already held fires no post-load, so its adapter is recreated here.
     */
    public NakedObject getObject(final Oid oid, final NakedObjectSpecification specification) {
        beginTransactionIfChained();
        final JpaOid jpaOid = (JpaOid) oid;
        final Object pojo = session.get(jpaOid.getType(), jpaOid.getPrimaryKey());
        if (pojo == null) {
            throw new ObjectNotFoundException(jpaOid.getPrimaryKey(), jpaOid.getType().getName());
        }
        final NakedObject adapter = hydrator.recreateAdapter(oid, pojo);
        adapter.changeState(ResolveState.RESOLVED);
        return adapter;
    }

    /**
     * A proxy or collection is initialised; any other pojo, a ghost, is filled from its row. The
     * post-load listener then marks the adapter resolved.
     */
    public void resolveImmediately(final NakedObject adapter) {
        if (adapter.getResolveState().isResolved()) {
            return;
        }
        beginTransactionIfChained();
        final Object pojo = adapter.getObject();
        if (pojo instanceof HibernateProxy || pojo instanceof PersistentCollection) {
            Hibernate.initialize(pojo);
        } else {
            session.load(pojo, ((JpaOid) adapter.getOid()).getPrimaryKey());
        }
    }

    public void resolveField(final NakedObject adapter, final NakedObjectAssociation association) {
        final NakedObject fieldAdapter = association.get(adapter);
        if (fieldAdapter != null) {
            resolveImmediately(fieldAdapter);
        }
    }
}
