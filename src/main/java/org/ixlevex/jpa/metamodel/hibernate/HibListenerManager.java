package org.ixlevex.jpa.metamodel.hibernate;

/**
 * Switches the Hibernate listeners that a persistence back end has installed.
 */
public interface HibListenerManager {

    void suspendListeners();

    void resumeListeners();
}
