// Stand-in for the host framework's AdapterManager: only what the back end calls.
package org.nakedobjects.runtime.persistence.adaptermanager;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.metamodel.commons.component.Injectable;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;
import org.nakedobjects.runtime.persistence.oidgenerator.OidGenerator;

public class AdapterManager implements Injectable {
    // By identity: pojos may be Hibernate proxies, whose equals and hashCode must not be called.
    private final Map<Object, NakedObject> byPojo = new IdentityHashMap<>();
    private final Map<Oid, NakedObject> byOid = new HashMap<>();
    private final AdapterFactory adapterFactory;
    private final OidGenerator oidGenerator;

    public AdapterManager(AdapterFactory adapterFactory, OidGenerator oidGenerator) {
        this.adapterFactory = adapterFactory;
        this.oidGenerator = oidGenerator;
    }

    public NakedObject getAdapterFor(Object pojo) {
        return byPojo.get(pojo);
    }

    public NakedObject getAdapterFor(Oid oid) {
        return byOid.get(oid);
    }

    public NakedObject adapterFor(Object pojo) {
        NakedObject adapter = byPojo.get(pojo);
        if (adapter == null) {
            adapter = adapterFactory.createAdapter(pojo, oidGenerator.createTransientOid(pojo));
            addAdapter(adapter);
        }
        return adapter;
    }

    public void addAdapter(NakedObject adapter) {
        byPojo.put(adapter.getObject(), adapter);
        byOid.put(adapter.getOid(), adapter);
    }

    public void remapAsPersistent(NakedObject adapter, Oid persistentOid) {
        byOid.remove(adapter.getOid());
        adapter.replaceOid(persistentOid);
        byOid.put(persistentOid, adapter);
    }

    public void reset() {
        byPojo.clear();
        byOid.clear();
    }

    public void injectInto(Object candidate) {
        if (candidate instanceof AdapterManagerAware aware) {
            aware.setAdapterManager(this);
        }
    }
}
