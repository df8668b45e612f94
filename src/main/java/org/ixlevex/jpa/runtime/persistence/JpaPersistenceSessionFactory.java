/*
 * Holds what every persistence session shares: the adapter factory, one listener manager, the
 * specification loader, the service list, the Hibernate properties and a Hibernate SessionFactory
 * that is built lazily. The setters must run before the first getSessionFactory call, because the
 * properties and the entity classes are read only once, while that SessionFactory is built.
 * shutdown closes the SessionFactory only if one was built.
 */
package org.ixlevex.jpa.runtime.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.persistence.Entity;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.ixlevex.jpa.metamodel.hibernate.HibListenerManager;
import org.ixlevex.jpa.runtime.persistence.objectstore.HibListenerManagerRuntime;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.specloader.SpecificationLoader;
import org.nakedobjects.metamodel.specloader.SpecificationLoaderAware;
import org.nakedobjects.runtime.persistence.PersistenceSessionFactory;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;

/**
 * Makes one JpaPersistenceSession per host session, all sharing one Hibernate SessionFactory and
 * one listener manager.
 */
public class JpaPersistenceSessionFactory implements PersistenceSessionFactory, SpecificationLoaderAware {

    private final AdapterFactory adapterFactory;
    /**
     * This is the one instance for the factory's lifetime, handed to every session through
     * getHibListenerManager.
     */
    private final HibListenerManagerRuntime hibListenerManager = new HibListenerManagerRuntime();
    private SpecificationLoader specificationLoader;
    /**
     * Starts empty. setConfigurationProperties replaces it as a whole instead of merging into it.
     */
    private Properties configurationProperties = new Properties();
    /**
     * Passed as it stands to each new session. setServices swaps the reference, so only sessions
     * created after that call see the new list.
     */
    private List<Object> services = new ArrayList<Object>();
    private SessionFactory sessionFactory;

    public JpaPersistenceSessionFactory(final AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    public void init() {
    }

    public void shutdown() {
        if (sessionFactory != null) {
            sessionFactory.close();
        }
    }

    public JpaPersistenceSession createPersistenceSession() {
        // setSpecificationLoader must have run before this, or the session receives a null loader.
        return new JpaPersistenceSession(this, specificationLoader, adapterFactory, services);
    }

    /**
     * Built on the first call, which must come after a session has injected its collaborators
     * into the listener manager: the listeners are queued and handed to Hibernate here.
     */
    public SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            // The manager is initialised once, just before its listeners join this first
            // configuration.
            hibListenerManager.init();
            final AnnotationConfiguration configuration = new AnnotationConfiguration();
            configuration.addProperties(configurationProperties);
            // Only classes annotated with @Entity are mapped. A specification whose class lacks
            // the annotation gets no Hibernate mapping.
            for (final NakedObjectSpecification specification : specificationLoader.allSpecifications()) {
                final Class<?> cls = specification.getCorrespondingClass();
                if (cls.isAnnotationPresent(Entity.class)) {
                    configuration.addAnnotatedClass(cls);
                }
            }
            // Listeners are added after the classes and before the build, because
            // buildSessionFactory fixes the configuration it was built from.
            hibListenerManager.addListeners(configuration);
            sessionFactory = configuration.buildSessionFactory();
        }
        return sessionFactory;
    }

    public HibListenerManager getHibListenerManager() {
        return hibListenerManager;
    }

    public void suspendListeners() {
        // The call reaches the single manager shared by all sessions of this factory, not just one
        // session's listeners.
        hibListenerManager.suspendListeners();
    }

    public void resumeListeners() {
        hibListenerManager.resumeListeners();
    }

    public void setConfigurationProperties(final Properties configurationProperties) {
        this.configurationProperties = configurationProperties;
    }

    public void setServices(final List<Object> services) {
        this.services = services;
    }

    public void setSpecificationLoader(final SpecificationLoader specificationLoader) {
        this.specificationLoader = specificationLoader;
    }
}
