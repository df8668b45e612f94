package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.Map;

import org.hibernate.event.MergeEvent;

/**
 * A merge event with the entities already copied (null for the one-argument call).
 * No equals: identity only.
 */
public final class MergeEventAndCopiedAlready {

    public final MergeEvent event;
    public final Map<?, ?> copiedAlready;

    MergeEventAndCopiedAlready(MergeEvent event, Map<?, ?> copiedAlready) {
        this.event = event;
        this.copiedAlready = copiedAlready;
    }
}
