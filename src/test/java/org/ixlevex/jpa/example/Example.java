/*
 * Drives the back end as a host would. It builds the reflector and the persistence session factory
 * through their installers against an in-memory HSQLDB and opens a host session. It then saves two
 * objects that point at each other through a separate Hibernate session and clears the adapter
 * manager. Finally it reloads the first object through the store and resolves its reference. The
 * printed resolve states show what the Hibernate listeners did to the adapters at each step.
 */
package org.ixlevex.jpa.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ixlevex.jpa.metamodel.specloader.JpaJavaReflectorInstaller;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceMechanismInstaller;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSession;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSessionFactory;
import org.ixlevex.jpa.runtime.persistence.objectstore.JpaObjectStore;
import org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk.ReferencingObject;
import org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk.ReferencingObjectA;
import org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk.ReferencingObjectRepository;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.metamodel.commons.lang.JavaClassUtils;
import org.nakedobjects.metamodel.config.ConfigurationBuilder;
import org.nakedobjects.metamodel.config.NakedObjectConfiguration;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.specloader.JavaReflector;
import org.nakedobjects.runtime.context.NakedObjectsContext;
import org.nakedobjects.runtime.context.NakedObjectsContextStatic;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.persistence.internal.RuntimeContextFromSession;
import org.nakedobjects.runtime.session.NakedObjectSession;
import org.nakedobjects.runtime.session.NakedObjectSessionFactory;
import org.nakedobjects.runtime.session.NakedObjectSessionFactoryDefault;
import org.nakedobjects.runtime.system.DeploymentType;

/**
 * Plays the host's part: starts the back end through its installers, saves a referencing object
 * and its lazily referenced object, then loads the first back and resolves its reference.
 */
public class Example {

    public static void main(final String[] args) {
        // Both arguments are the descriptions stored on the two objects. Any other argument count
        // prints the usage and stops.
        if (args.length != 2) {
            System.out.println("usage: Example <referencing description> <referenced description>");
            return;
        }
        // Every lookup yields its default, null or an empty list, so the installer falls back to
        // PojoAdapterFactory.
        final NakedObjectConfiguration configuration = new NakedObjectConfiguration() {
            public String getString(final String name) {
                return null;
            }

            public String getString(final String name, final String defaultValue) {
                return defaultValue;
            }

            public boolean getBoolean(final String name, final boolean defaultValue) {
                return defaultValue;
            }

            public String[] getList(final String name) {
                return new String[0];
            }
        };
        // The builder always returns this same stub, which both installers read.
        final ConfigurationBuilder configurationBuilder = () -> configuration;

        final JpaJavaReflectorInstaller reflectorInstaller = new JpaJavaReflectorInstaller();
        reflectorInstaller.setConfigurationBuilder(configurationBuilder);
        final JavaReflector reflector = reflectorInstaller.createReflector();
        reflector.setRuntimeContext(new RuntimeContextFromSession());

        final JpaPersistenceMechanismInstaller persistenceInstaller = new JpaPersistenceMechanismInstaller();
        persistenceInstaller.setConfigurationBuilder(configurationBuilder);
        final JpaPersistenceSessionFactory persistenceSessionFactory =
                persistenceInstaller.createPersistenceSessionFactory(DeploymentType.EXPLORATION);
        // An in-memory database that lives only as long as the JVM. hbm2ddl "create" builds its
        // schema from the mapped @Entity classes when the SessionFactory is built.
        final Properties properties = new Properties();
        properties.setProperty("hibernate.connection.driver_class", "org.hsqldb.jdbcDriver");
        properties.setProperty("hibernate.connection.url", "jdbc:hsqldb:mem:example");
        properties.setProperty("hibernate.connection.username", "sa");
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
        properties.setProperty("hibernate.hbm2ddl.auto", "create");
        // This must happen before the first getSessionFactory call, because the properties are
        // read only when the SessionFactory is built.
        persistenceSessionFactory.setConfigurationProperties(properties);

        final List<Object> services = new ArrayList<Object>();
        services.add(new ReferencingObjectRepository());
        // The reflector learns the service classes, and the factory keeps the instances, which
        // each persistence session's services injector receives.
        reflector.setServiceClasses(JavaClassUtils.toClasses(services));
        persistenceSessionFactory.setServices(services);
        final NakedObjectSessionFactory sessionFactory = new NakedObjectSessionFactoryDefault(
                DeploymentType.EXPLORATION, configuration, null, reflector, null, null, null,
                persistenceSessionFactory, services);
        // The static context must exist, and the session factory must be initialised, before
        // NakedObjectsContext can open a session.
        NakedObjectsContextStatic.createRelaxedInstance(sessionFactory);
        sessionFactory.init();
        final NakedObjectSession session = NakedObjectsContext.openSession(new AuthenticationSession() {
        });
        // The cast holds because the persistence session factory passed above creates
        // JpaPersistenceSession instances.
        final JpaPersistenceSession persistenceSession = (JpaPersistenceSession) session.getPersistenceSession();
        final AdapterManager adapterManager = persistenceSession.getAdapterManager();

        final ReferencingObject referencingObject = new ReferencingObject();
        // Ids 1 and 2 are set here, and id 1 is the key reloaded further down.
        referencingObject.setId(1L);
        referencingObject.setDescription(args[0]);
        final ReferencingObjectA referencedObject = new ReferencingObjectA();
        referencedObject.setId(2L);
        referencedObject.setDescription(args[1]);
        // Both sides of the link are set, so each object refers to the other.
        referencingObject.setReferencingObjectA(referencedObject);
        referencedObject.setReferencingObject(referencingObject);
        // This Hibernate session is separate from the store's but comes from the same
        // SessionFactory, so the insert listeners installed on it create and re-key the adapters
        // that the prints below look up.
        final Session hibernateSession = persistenceSessionFactory.getSessionFactory().openSession();
        final Transaction transaction = hibernateSession.beginTransaction();
        hibernateSession.save(referencedObject);
        hibernateSession.save(referencingObject);
        // The commit flushes the two inserts, which fires the pre- and post-insert listeners. The
        // post-insert listener moves each adapter to a persistent oid and marks it RESOLVED.
        transaction.commit();
        hibernateSession.close();
        System.out.println("saved referencing object: " + adapterManager.getAdapterFor(referencingObject).getResolveState());
        System.out.println("saved referenced object: " + adapterManager.getAdapterFor(referencedObject).getResolveState());
        // Clearing the adapter manager makes the reload below create its adapters again instead of
        // finding the ones from the save.
        adapterManager.reset();

        final JpaObjectStore objectStore = persistenceSession.getJpaObjectStore();
        // In CHAINED mode, getObject and resolveImmediately begin a transaction on the store's
        // session when none is active. Without this call the mode stays null and no transaction is
        // begun.
        objectStore.setTransactionMode(JpaObjectStore.TransactionMode.CHAINED);
        final NakedObjectSpecification specification = reflector.loadSpecification(ReferencingObject.class);
        // (ReferencingObject, 1L, persistent) equals the oid the listeners build for that row,
        // since the class, the Long key and the flag all match.
        final NakedObject adapter = objectStore.getObject(JpaOid.createPersistent(ReferencingObject.class, 1L), specification);
        final ReferencingObject loaded = (ReferencingObject) adapter.getObject();
        System.out.println("loaded referencing object: " + adapter.getResolveState() + ", " + loaded.getDescription());
        // If the reference is still behind a Hibernate proxy, the post-load listener has already
        // registered a GHOST adapter for it, and the lookup by pojo finds that adapter.
        final NakedObject reference = adapterManager.getAdapterFor(loaded.getReferencingObjectA());
        System.out.println("its reference: " + reference.getResolveState());
        // resolveField reads the association and passes its adapter to resolveImmediately, which
        // initialises the proxy inside the chained transaction. The post-load listener then marks
        // the adapter RESOLVED, which the next print shows.
        objectStore.resolveField(adapter, specification.getAssociation("referencingObjectA"));
        System.out.println("resolved reference: " + reference.getResolveState() + ", "
                + loaded.getReferencingObjectA().getDescription());
        // The host session closes before the session factory shuts down.
        session.close();
        sessionFactory.shutdown();
    }
}
