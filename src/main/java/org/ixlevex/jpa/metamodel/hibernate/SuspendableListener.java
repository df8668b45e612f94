package org.ixlevex.jpa.metamodel.hibernate;

/**
 * A Hibernate listener that does nothing while suspended.
 */
public interface SuspendableListener {

    void setSuspended(boolean suspended);
}
