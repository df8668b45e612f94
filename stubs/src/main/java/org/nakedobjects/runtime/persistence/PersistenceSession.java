// Stand-in for the host framework's PersistenceSession: only what the back end calls.
package org.nakedobjects.runtime.persistence;

import org.nakedobjects.metamodel.commons.component.SessionScopedComponent;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;

public interface PersistenceSession extends PersistenceSessionHydrator, SessionScopedComponent {
    AdapterManager getAdapterManager();
}
