package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreInsertEventListener;

/**
 * The entity about to be inserted gets its adapter, a TRANSIENT one when it is new. Never vetoes.
 */
public class NakedInsertPreEventListener extends NakedEventListenerAbstract implements PreInsertEventListener {

    public boolean onPreInsert(final PreInsertEvent event) {
        getAdapterManager().adapterFor(event.getEntity());
        return false;
    }
}
