package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.Map;

import org.hibernate.event.RefreshEvent;

/**
 * A refresh event with the entities already refreshed (null for the one-argument call).
 * No equals: identity only.
 */
public final class RefreshEventAndRefreshedAlready {

    public final RefreshEvent event;
    public final Map<?, ?> refreshedAlready;

    RefreshEventAndRefreshedAlready(RefreshEvent event, Map<?, ?> refreshedAlready) {
        this.event = event;
        this.refreshedAlready = refreshedAlready;
    }
}
