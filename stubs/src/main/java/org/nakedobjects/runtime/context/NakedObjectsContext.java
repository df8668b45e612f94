// Stand-in for the host framework's NakedObjectsContext: only what the back end calls.
package org.nakedobjects.runtime.context;

import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.runtime.persistence.PersistenceSession;
import org.nakedobjects.runtime.session.NakedObjectSession;
import org.nakedobjects.runtime.session.NakedObjectSessionFactory;

public abstract class NakedObjectsContext {
    static NakedObjectsContext instance;

    private final NakedObjectSessionFactory sessionFactory;
    private NakedObjectSession session;

    protected NakedObjectsContext(NakedObjectSessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public static NakedObjectSession openSession(AuthenticationSession authenticationSession) {
        instance.session = instance.sessionFactory.openSession(authenticationSession);
        return instance.session;
    }

    public static PersistenceSession getPersistenceSession() {
        return instance.session.getPersistenceSession();
    }

    public static void testReset() {
        instance = null;
    }
}
