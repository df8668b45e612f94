package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import java.util.Iterator;

import org.hibernate.Hibernate;
import org.hibernate.collection.PersistentCollection;
import org.hibernate.event.InitializeCollectionEvent;
import org.hibernate.event.InitializeCollectionEventListener;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.ResolveState;

/**
 * Each element of the initialised collection gets its adapter. An element that the session
 * already held fires no post-load, so a loaded element's adapter is made RESOLVED here.
 */
public class NakedCollectionInitializeEventListener extends NakedEventListenerAbstract implements
        InitializeCollectionEventListener {

    public void onInitializeCollection(final InitializeCollectionEvent event) {
        final PersistentCollection collection = event.getCollection();
        final Iterator<?> entries = collection.entries(
                event.getSession().getPersistenceContext().getCollectionEntry(collection).getLoadedPersister());
        while (entries.hasNext()) {
            final Object element = collection.getElement(entries.next());
            final NakedObject adapter = adapterFor(element, event.getSession());
            if (Hibernate.isInitialized(element)) {
                adapter.changeState(ResolveState.RESOLVED);
            }
        }
    }
}
