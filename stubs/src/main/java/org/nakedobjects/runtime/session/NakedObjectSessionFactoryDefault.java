// Stand-in for the host framework's NakedObjectSessionFactoryDefault: only what the back end calls.
package org.nakedobjects.runtime.session;

import java.util.List;

import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.metamodel.config.NakedObjectConfiguration;
import org.nakedobjects.metamodel.specloader.SpecificationLoader;
import org.nakedobjects.runtime.authentication.AuthenticationManager;
import org.nakedobjects.runtime.authorization.AuthorizationManager;
import org.nakedobjects.runtime.imageloader.TemplateImageLoader;
import org.nakedobjects.runtime.persistence.PersistenceSessionFactory;
import org.nakedobjects.runtime.system.DeploymentType;
import org.nakedobjects.runtime.userprofile.UserProfileLoader;

public class NakedObjectSessionFactoryDefault implements NakedObjectSessionFactory {
    private final SpecificationLoader specificationLoader;
    private final PersistenceSessionFactory persistenceSessionFactory;

    /**
     * Only the specification loader and persistence session factory are kept here, while the
     * framework's factory also holds the configuration and managers passed in.
     */
    public NakedObjectSessionFactoryDefault(DeploymentType deploymentType, NakedObjectConfiguration configuration,
            TemplateImageLoader templateImageLoader, SpecificationLoader specificationLoader,
            AuthenticationManager authenticationManager, AuthorizationManager authorizationManager,
            UserProfileLoader userProfileLoader, PersistenceSessionFactory persistenceSessionFactory,
            List<Object> services) {
        this.specificationLoader = specificationLoader;
        this.persistenceSessionFactory = persistenceSessionFactory;
    }

    public void init() {
        specificationLoader.init();
        specificationLoader.injectInto(persistenceSessionFactory);
        persistenceSessionFactory.init();
    }

    public void shutdown() {
        persistenceSessionFactory.shutdown();
        specificationLoader.shutdown();
    }

    public NakedObjectSession openSession(AuthenticationSession authenticationSession) {
        NakedObjectSession session = new NakedObjectSession(authenticationSession, persistenceSessionFactory.createPersistenceSession());
        session.open();
        return session;
    }
}
