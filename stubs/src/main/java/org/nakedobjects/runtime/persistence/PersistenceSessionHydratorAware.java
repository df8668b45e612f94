// Stand-in for the host framework's PersistenceSessionHydratorAware: only what the back end calls.
package org.nakedobjects.runtime.persistence;

public interface PersistenceSessionHydratorAware {
    void setHydrator(PersistenceSessionHydrator hydrator);
}
