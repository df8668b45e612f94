/*
 * After Hibernate inserts an entity, re-keys its adapter from the transient oid to a persistent
 * JpaOid built from the mapped class and the id, and marks it RESOLVED.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import org.hibernate.EntityMode;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.ResolveState;

/**
 * The inserted entity's adapter moves from its transient oid to its persistent one and becomes
 * RESOLVED.
 */
public class NakedInsertPostEventListener extends NakedEventListenerAbstract implements PostInsertEventListener {

    public void onPostInsert(final PostInsertEvent event) {
        // Normally this returns the adapter that the pre-insert listener registered. If there is
        // none, one is made here.
        final NakedObject adapter = getAdapterManager().adapterFor(event.getEntity());
        getAdapterManager().remapAsPersistent(adapter,
                JpaOid.createPersistent(event.getPersister().getMappedClass(EntityMode.POJO), event.getId()));
        adapter.changeState(ResolveState.RESOLVED);
    }
}
