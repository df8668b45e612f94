package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.Set;

import org.hibernate.event.DeleteEvent;

/**
 * A delete event with its transient entities (null for the one-argument call).
 * No equals: identity only.
 */
public final class DeleteEventAndTransientEntities {

    public final DeleteEvent event;
    public final Set<?> transientEntities;

    DeleteEventAndTransientEntities(DeleteEvent event, Set<?> transientEntities) {
        this.event = event;
        this.transientEntities = transientEntities;
    }
}
