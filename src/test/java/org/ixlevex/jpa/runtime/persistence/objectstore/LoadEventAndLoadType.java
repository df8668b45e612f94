package org.ixlevex.jpa.runtime.persistence.objectstore;

import org.hibernate.event.LoadEvent;
import org.hibernate.event.LoadEventListener.LoadType;

/**
 * A load event with the load type passed alongside it. No equals: identity only.
 */
public final class LoadEventAndLoadType {

    public final LoadEvent event;
    public final LoadType loadType;

    LoadEventAndLoadType(LoadEvent event, LoadType loadType) {
        this.event = event;
        this.loadType = loadType;
    }
}
