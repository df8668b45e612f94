// Stand-in for the host framework's AdapterManagerAware: only what the back end calls.
package org.nakedobjects.runtime.persistence.adaptermanager;

public interface AdapterManagerAware {
    void setAdapterManager(AdapterManager adapterManager);
}
