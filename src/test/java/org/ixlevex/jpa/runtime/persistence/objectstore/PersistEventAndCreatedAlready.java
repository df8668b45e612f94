package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.Map;

import org.hibernate.event.PersistEvent;

/**
 * A persist event with the entities already created (null for the one-argument call).
 * No equals: identity only.
 */
public final class PersistEventAndCreatedAlready {

    public final PersistEvent event;
    public final Map<?, ?> createdAlready;

    PersistEventAndCreatedAlready(PersistEvent event, Map<?, ?> createdAlready) {
        this.event = event;
        this.createdAlready = createdAlready;
    }
}
