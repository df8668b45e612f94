package org.ixlevex.jpa.runtime.persistence.objectstore;

import org.hibernate.event.PostLoadEvent;

/**
 * A post-load event with its entity at the time of the call (Hibernate reuses the event).
 * No equals: identity only.
 */
public final class PostLoadEventAndEntity {

    public final PostLoadEvent event;
    public final Object entity;

    PostLoadEventAndEntity(PostLoadEvent event, Object entity) {
        this.event = event;
        this.entity = entity;
    }
}
