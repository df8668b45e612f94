// Stand-in for the host framework's NakedObjectsContextStatic: only what the back end calls.
package org.nakedobjects.runtime.context;

import org.nakedobjects.runtime.session.NakedObjectSessionFactory;

public class NakedObjectsContextStatic extends NakedObjectsContext {
    private NakedObjectsContextStatic(NakedObjectSessionFactory sessionFactory) {
        super(sessionFactory);
    }

    public static NakedObjectsContext createRelaxedInstance(NakedObjectSessionFactory sessionFactory) {
        instance = new NakedObjectsContextStatic(sessionFactory);
        return instance;
    }
}
