/*
 * Reports dirty entities to the host during a Hibernate flush. It fetches the adapter of each
 * entity with changed properties and passes it to the update notifier. The adapter manager and the
 * notifier arrive through JpaPersistenceSession.open.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import org.hibernate.event.FlushEntityEvent;
import org.hibernate.event.FlushEntityEventListener;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifier;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifierAware;

/**
 * A dirty entity that has an adapter is handed to the update notifier.
 */
public class NakedFlushEntityEventListener extends NakedEventListenerAbstract implements FlushEntityEventListener,
        UpdateNotifierAware {

    private UpdateNotifier updateNotifier;

    public void onFlushEntity(final FlushEntityEvent event) {
        // A missing dirty-properties array means there is nothing to report for this entity.
        if (event.getDirtyProperties() == null) {
            return;
        }
        // This only looks up the adapter and never creates one, so an entity without an adapter is
        // flushed without a notification.
        final NakedObject adapter = getAdapterManager().getAdapterFor(event.getEntity());
        if (adapter != null) {
            updateNotifier.addChangedObject(adapter);
        }
    }

    public void setUpdateNotifier(final UpdateNotifier updateNotifier) {
        this.updateNotifier = updateNotifier;
    }
}
