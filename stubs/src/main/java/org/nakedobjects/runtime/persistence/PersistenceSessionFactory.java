// Stand-in for the host framework's PersistenceSessionFactory: only what the back end calls.
package org.nakedobjects.runtime.persistence;

import org.nakedobjects.metamodel.commons.component.ApplicationScopedComponent;

public interface PersistenceSessionFactory extends ApplicationScopedComponent {
    PersistenceSession createPersistenceSession();
}
