// Stand-in for the host framework's NakedObjectSession: only what the back end calls.
package org.nakedobjects.runtime.session;

import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.runtime.persistence.PersistenceSession;

public class NakedObjectSession {
    private final PersistenceSession persistenceSession;

    /**
     * Ignores the authentication session, which the framework's session keeps and returns.
     */
    public NakedObjectSession(AuthenticationSession authenticationSession, PersistenceSession persistenceSession) {
        this.persistenceSession = persistenceSession;
    }

    public void open() {
        persistenceSession.open();
    }

    public void close() {
        persistenceSession.close();
    }

    public PersistenceSession getPersistenceSession() {
        return persistenceSession;
    }
}
