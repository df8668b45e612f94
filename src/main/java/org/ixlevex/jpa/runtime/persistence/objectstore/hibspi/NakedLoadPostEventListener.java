package org.ixlevex.jpa.runtime.persistence.objectstore.hibspi;

import org.hibernate.EntityMode;
import org.hibernate.event.PostLoadEvent;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.nakedobjects.metamodel.adapter.ResolveState;

/**
 * The loaded entity's adapter becomes RESOLVED. References still behind a proxy get GHOST
 * adapters, which this listener finds again by oid, and resolves, when the proxy loads.
 */
public class NakedLoadPostEventListener extends NakedEventListenerAbstract implements PostLoadEventListener {

    public void onPostLoad(final PostLoadEvent event) {
        final EntityPersister persister = event.getPersister();
        adapterFor(event.getEntity(), persister.getMappedClass(EntityMode.POJO), event.getId())
                .changeState(ResolveState.RESOLVED);
        for (final Object value : persister.getPropertyValues(event.getEntity(), EntityMode.POJO)) {
            if (value instanceof HibernateProxy) {
                adapterFor(value, event.getSession());
            }
        }
    }
}
