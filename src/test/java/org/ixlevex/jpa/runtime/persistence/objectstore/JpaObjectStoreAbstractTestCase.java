/*
 * Abstract JUnit 4 base for tests of the JPA object store: it builds a runtime out of jMock mocks,
 * installers and a file-based HSQLDB setup, and records Hibernate events for tests to inspect.
 * setUp must run in a fixed order: it creates the event lists, then the installers, then the
 * global objects (mocked configuration, reflector, persistence session factory), then registers
 * one EventSpy on the factory's listener manager. No session exists until a subclass calls
 * setUpServicesAndOpenSession, which fills the session-scoped fields. Helpers such as save,
 * saveOrUpdate and querySql work through separate Hibernate sessions with the listeners suspended,
 * so fixture work stays out of the event lists. tearDown closes the session and resets static
 * context.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.event.AutoFlushEvent;
import org.hibernate.event.DirtyCheckEvent;
import org.hibernate.event.EvictEvent;
import org.hibernate.event.FlushEntityEvent;
import org.hibernate.event.InitializeCollectionEvent;
import org.hibernate.event.LockEvent;
import org.hibernate.event.PostCollectionRecreateEvent;
import org.hibernate.event.PostCollectionRemoveEvent;
import org.hibernate.event.PostCollectionUpdateEvent;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PreCollectionRecreateEvent;
import org.hibernate.event.PreCollectionRemoveEvent;
import org.hibernate.event.PreCollectionUpdateEvent;
import org.hibernate.event.PreDeleteEvent;
import org.hibernate.event.PreInsertEvent;
import org.hibernate.event.PreLoadEvent;
import org.hibernate.event.PreUpdateEvent;
import org.hibernate.event.ReplicateEvent;
import org.hibernate.event.SaveOrUpdateEvent;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.api.Action;
import org.jmock.integration.junit4.JUnit4Mockery;
import org.jmock.lib.legacy.ClassImposteriser;
import org.junit.After;
import org.junit.Before;
import org.nakedobjects.applib.DomainObjectContainer;
import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.adapter.ResolveState;
import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.metamodel.commons.component.ApplicationScopedComponent;
import org.nakedobjects.metamodel.commons.component.Injectable;
import org.nakedobjects.metamodel.commons.component.SessionScopedComponent;
import org.nakedobjects.metamodel.commons.lang.CastUtils;
import org.nakedobjects.metamodel.commons.lang.JavaClassUtils;
import org.nakedobjects.metamodel.config.ConfigurationBuilder;
import org.nakedobjects.metamodel.config.NakedObjectConfiguration;
import org.nakedobjects.metamodel.services.ServicesInjector;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.specloader.JavaReflector;
import org.nakedobjects.metamodel.testutil.InjectIntoJMockAction;
import org.nakedobjects.runtime.authentication.AuthenticationManager;
import org.nakedobjects.runtime.authorization.AuthorizationManager;
import org.nakedobjects.runtime.context.NakedObjectsContext;
import org.nakedobjects.runtime.context.NakedObjectsContextStatic;
import org.nakedobjects.runtime.imageloader.TemplateImageLoader;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;
import org.nakedobjects.runtime.persistence.adapterfactory.pojo.PojoAdapterFactory;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.persistence.internal.RuntimeContextFromSession;
import org.nakedobjects.runtime.persistence.objectfactory.ObjectFactory;
import org.nakedobjects.runtime.session.NakedObjectSession;
import org.nakedobjects.runtime.session.NakedObjectSessionFactory;
import org.nakedobjects.runtime.session.NakedObjectSessionFactoryDefault;
import org.nakedobjects.runtime.system.DeploymentType;
import org.nakedobjects.runtime.transaction.NakedObjectTransactionManager;
import org.nakedobjects.runtime.transaction.messagebroker.MessageBroker;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifier;
import org.nakedobjects.runtime.userprofile.UserProfile;
import org.nakedobjects.runtime.userprofile.UserProfileLoader;
import org.ixlevex.jpa.metamodel.specloader.JpaJavaReflectorInstaller;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceMechanismInstaller;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSession;
import org.ixlevex.jpa.runtime.persistence.JpaPersistenceSessionFactory;
import org.ixlevex.jpa.runtime.persistence.oid.JpaOid;
import org.ixlevex.jpa.testutil.ReturnArgumentJMockAction;

/**
 * Subclasses call setUpServicesAndOpenSession in each test, then use the helpers and the
 * event-list getters. Nearly all state is instance fields rebuilt by setUp, except the static
 * context that tearDown resets.
 */
public abstract class JpaObjectStoreAbstractTestCase {

    /**
     * One mockery shared by the fixture and by subclasses, so any expectation a test adds is
     * checked alongside the ones set in setUpGlobalScope.
     */
    protected Mockery mockery = new JUnit4Mockery() {
        {
            // The jMock ClassImposteriser lets the mockery mock concrete classes as well as
            // interfaces.
            setImposteriser(ClassImposteriser.INSTANCE);
        }
    };
    
    // /////////////////////////////////////////////////////////
    // installers (no fixture)
    // /////////////////////////////////////////////////////////
    
    private JpaJavaReflectorInstaller jpaJavaReflectorInstaller;
    /**
     * Set by setUpInstallers; setUpGlobalScope reads both installers through their getters to
     * build the reflector and the persistence session factory.
     */
    private JpaPersistenceMechanismInstaller jpaPersistenceInstaller;
    
    
    // /////////////////////////////////////////////////////////
    // service list (no fixture, populated during test)
    // /////////////////////////////////////////////////////////
    
    private List<Object> serviceList;


    // /////////////////////////////////////////////////////////
    // fixture
    // /////////////////////////////////////////////////////////

    // global scope
    private DeploymentType deploymentType;
    /**
     * The mocks below are created fresh in setUpGlobalScope for every test, so expectations never
     * carry over between tests.
     */
    private AuthenticationManager mockAuthenticationManager;
    private AuthorizationManager mockAuthorizationManager;
    private ConfigurationBuilder mockConfigurationBuilder;
    private NakedObjectConfiguration mockConfiguration;
    private TemplateImageLoader mockImageLoader;
    private UserProfileLoader mockUserProfileLoader;
    /**
     * Built by the reflector installer in setUpGlobalScope; setUpServicesAndOpenSession later
     * gives it the service classes and passes it to the session factory.
     */
    private JavaReflector javaReflector;
    /**
     * Global-scoped factory from the persistence installer; the event spy is registered on its
     * listener manager, and save, saveOrUpdate and querySql suspend and resume its listeners.
     */
    private JpaPersistenceSessionFactory jpaPersistenceSessionFactory;

    // session scope
    private NakedObjectSession nakedObjectSession;
    /**
     * Session-scoped fields stay null until setUpServicesAndOpenSession runs; tearDown uses the
     * null session as the sign that nothing needs closing.
     */
    private JpaPersistenceSession jpaPersistenceSession;
    private NakedObjectTransactionManager transactionManager;

    /**
     * The store under test, taken from the persistence session and switched to CHAINED transaction
     * mode once the session is open.
     */
    private JpaObjectStore jpaObjectStore;

    private ObjectFactory jpaObjectFactory;
    private AdapterFactory jpaAdapterFactory;

    private DomainObjectContainer container;
    private ServicesInjector servicesInjector;

    private UserProfile mockUserProfile;
    private MessageBroker mockMessageBroker;
    private UpdateNotifier mockUpdateNotifier;
    private AuthenticationSession mockAuthenticationSession;

    // /////////////////////////////////////////////////////////
    // Hibernate events (recorded by EventSpy)
    // /////////////////////////////////////////////////////////
    private List<PreLoadEvent> loadPreEvents;
    /**
     * Each list holds what the spy recorded for one kind of Hibernate event. Some element types
     * pair the event with extra data, such as the load type or the transient entities of a delete.
     */
    private List<LoadEventAndLoadType> loadEvents;
    private List<PostLoadEventAndEntity> loadPostEvents;
    private List<PreInsertEvent> insertPreEvents;
    private List<PostInsertEvent> insertPostEvents;
    private List<PreUpdateEvent> updatePreEvents;
    private List<SaveOrUpdateEvent> saveOrUpdateEvents;
    private List<PostUpdateEvent> updatePostEvents;
    private List<PreDeleteEvent> deletePreEvents;
    private List<DeleteEventAndTransientEntities> deleteEvents;
    private List<PostDeleteEvent> deletePostEvents;
    private List<InitializeCollectionEvent> collectionInitializeEvents;
    private List<PreCollectionRecreateEvent> collectionPreRecreateEvents;
    private List<PostCollectionRecreateEvent> collectionPostRecreateEvents;
    private List<PreCollectionUpdateEvent> collectionUpdatePreEvents;
    private List<PostCollectionUpdateEvent> collectionUpdatePostEvents;
    private List<PreCollectionRemoveEvent> collectionRemovePreEvents;
    private List<PostCollectionRemoveEvent> collectionRemovePostEvents;
    private List<RefreshEventAndRefreshedAlready> refreshEvents;
    private List<LockEvent> lockEvents;
    private List<AutoFlushEvent> autoFlushEvents;
    private List<DirtyCheckEvent> dirtyCheckEvents;
    private List<FlushEntityEvent> flushEntityEvents;
    private List<MergeEventAndCopiedAlready> mergeEvents;
    private List<PersistEventAndCreatedAlready> persistEvents;
    private List<EvictEvent> evictEvents;
    private List<ReplicateEvent> replicateEvents;


    /**
     * Replaces every list with a new empty one rather than clearing it, so a list a test fetched
     * earlier keeps its old contents. Some lists go through setters and some are assigned
     * directly; both end the same way. The raw ArrayList types only produce unchecked warnings.
     */
    public void resetEventLists() {
        setLoadPreEvents(new ArrayList());
        loadEvents = new ArrayList();
        loadPostEvents = new ArrayList();
        insertPreEvents = new ArrayList();
        insertPostEvents = new ArrayList();
        updatePreEvents = new ArrayList();
        saveOrUpdateEvents = new ArrayList();
        setUpdatePostEvents(new ArrayList());
        setDeletePreEvents(new ArrayList());
        deleteEvents = new ArrayList();
        deletePostEvents = new ArrayList();
        collectionInitializeEvents = new ArrayList();
        collectionPreRecreateEvents = new ArrayList();
        collectionPostRecreateEvents = new ArrayList();
        collectionUpdatePreEvents = new ArrayList();
        collectionUpdatePostEvents = new ArrayList();
        collectionRemovePreEvents = new ArrayList();
        collectionRemovePostEvents = new ArrayList();
        setRefreshEvents(new ArrayList());
        setLockEvents(new ArrayList());
        setAutoFlushEvents(new ArrayList());
        dirtyCheckEvents = new ArrayList();
        flushEntityEvents = new ArrayList();
        setMergeEvents(new ArrayList());
        persistEvents = new ArrayList();
        setEvictEvents(new ArrayList());
        replicateEvents = new ArrayList();
    }

    
    // ////////////////////////////////////////////////////////////////////////
    // @Before, @After
    // ////////////////////////////////////////////////////////////////////////
    @Before
    public void setUp() throws Exception {
        // The lists must exist before setUpSessionScope registers the spy, so no recorded event
        // can find a null list.
        resetEventLists();

        // The order matters: global scope reads the installers, and session scope needs the
        // persistence session factory built in global scope.
        setUpInstallers();
        setUpGlobalScope();
        setUpSessionScope();

    }

    /**
     * Goes through the protected setters, so a subclass that overrides them can see or replace the
     * installers.
     */
    private void setUpInstallers() {
        // use the JpaJavaReflectorInstaller
        setJpaJavaReflectorInstaller(new JpaJavaReflectorInstaller());

        // use the JpaPersistenceInstaller
        setJpaPersistenceInstaller(new JpaPersistenceMechanismInstaller());
    }

    /**
     * Builds every global-scoped object: the service list, the mocks and their stubbed behaviour,
     * the reflector, and the persistence session factory with its database properties.
     */
    private void setUpGlobalScope() {
        // deployment type, global-scoped
        setDeploymentType(DeploymentType.EXPLORATION);

        // A new list in each setUp, so services registered in one test never leak into the next.
        // Within one test, repeated calls to setUpServicesAndOpenSession add to it.
        serviceList = new ArrayList<Object>();

        // global-scoped
        mockConfigurationBuilder = mockery.mock(ConfigurationBuilder.class);
        mockConfiguration = mockery.mock(NakedObjectConfiguration.class);

        mockImageLoader = mockery.mock(TemplateImageLoader.class);
        mockAuthenticationManager = mockery.mock(AuthenticationManager.class);
        mockAuthorizationManager = mockery.mock(AuthorizationManager.class);
        mockUserProfileLoader = mockery.mock(UserProfileLoader.class);
        mockUserProfile = mockery.mock(UserProfile.class);

        // A local Expectations subclass whose constructor declares the stubs; it takes effect only
        // when it is passed to mockery.checking below.
        @SuppressWarnings("unused")
        class MockExpectations extends Expectations {
            MockExpectations() {
                // The installers read configuration through this builder, so every configuration
                // lookup ends at the stubbed mockConfiguration.
                allowing(getMockConfigurationBuilder()).getConfiguration();
                will(returnValue(getMockConfiguration()));

                // mock configuration
                allowing(any(ApplicationScopedComponent.class)).method("init").withNoArguments();
                allowing(any(ApplicationScopedComponent.class)).method("shutdown").withNoArguments();
                allowing(any(SessionScopedComponent.class)).method("open").withNoArguments();
                allowing(any(SessionScopedComponent.class)).method("close").withNoArguments();

                // A lookup by key alone answers null, so every key looks unset unless a more
                // specific stub covers it.
                allowing(getMockConfiguration()).getString(with(any(String.class)));
                will(returnValue(null));

                // A lookup with a key and a second String is answered by ReturnArgumentJMockAction
                // with index 1, so the result comes from the call's own arguments rather than from
                // a fixed value.
                allowing(getMockConfiguration())
                        .getString(with(any(String.class)), with(any(String.class)));
                will(returnArgument(1));

                // Boolean lookups are stubbed the same way, using the argument at index 1.
                allowing(getMockConfiguration()).getBoolean(
                        with(any(String.class)),
                        with(any(Boolean.class)));
                will(returnArgument(1));

                // The programming-model key with a null second argument is stubbed to answer null
                // explicitly.
                allowing(getMockConfiguration()).getString("nakedobjects.reflector.java.progmodel",
                        null);
                will(returnValue(null));

                // Empty arrays rather than null, so code that iterates the facet include and
                // exclude lists finds zero entries instead of failing.
                allowing(getMockConfiguration()).getList("nakedobjects.reflector.facets.include");
                will(returnValue(new String[0]));
                allowing(getMockConfiguration()).getList("nakedobjects.reflector.facets.exclude");
                will(returnValue(new String[0]));

                // The facet-decorators list is also stubbed as empty, so no decorator names are
                // configured.
                allowing(getMockConfiguration()).getList("nakedobjects.reflector.facet-decorators");
                will(returnValue(new String[0]));

                // The adapter-factory key, asked with the PojoAdapterFactory class name as its
                // second argument, returns that same name.
                allowing(getMockConfiguration()).getString("nakedobjects.persistor.adapter-factory",
                        PojoAdapterFactory.class.getName());
                will(returnValue(PojoAdapterFactory.class.getName()));

                // services injection
                allowing(any(Injectable.class)).method("injectInto").with(any(Object.class));
                will(injectIntoObject());

                // Every profile request returns the single mock profile. Other calls on the loader
                // and all calls on the profile are ignored, so they neither fail nor need
                // expectations.
                allowing(getMockUserProfileLoader()).getProfile(with(any(AuthenticationSession.class)));
                will(returnValue(getMockUserProfile()));
                ignoring(getMockUserProfileLoader());

                ignoring(getMockUserProfile());
            }
        };
        // Registers the stubs before the installers are given the builder below, so any
        // configuration read made while building the reflector or the factory finds an
        // expectation.
        mockery.checking(new MockExpectations());

        // global-scoped reflector
        getJpaJavaReflectorInstaller().setConfigurationBuilder(mockConfigurationBuilder);
        // The reflector is created only after the installer has the mocked builder.
        javaReflector = getJpaJavaReflectorInstaller().createReflector();
        // The reflector gets a RuntimeContextFromSession before any session exists.
        javaReflector.setRuntimeContext(new RuntimeContextFromSession());

        // global-scoped persistence session factory
        getJpaPersistenceInstaller().setConfigurationBuilder(mockConfigurationBuilder);
        // The factory is created with the deployment type set above, which is EXPLORATION unless a
        // subclass changes it through the setter.
        jpaPersistenceSessionFactory = getJpaPersistenceInstaller().createPersistenceSessionFactory(getDeploymentType());

        // ensure create database
        jpaPersistenceSessionFactory.setConfigurationProperties(new FileBasedHsqlDbWithAutoCreateProperties(getClass().getCanonicalName()));

    }

    /**
     * Creates the mock authentication session used later by openSession, and registers one spy for
     * all 27 Hibernate event kinds.
     */
    private void setUpSessionScope() {
        // session-scoped
        mockAuthenticationSession = mockery.mock(AuthenticationSession.class);

        // createEventSpy is protected, so a subclass can register a different spy without changing
        // this method.
        EventSpy eventSpy = createEventSpy();
        // The cast assumes the factory returns a HibListenerManagerRuntime; any other listener
        // manager would throw ClassCastException here and fail setUp.
        final HibListenerManagerRuntime hibListenerManager = (HibListenerManagerRuntime) jpaPersistenceSessionFactory.getHibListenerManager();
        hibListenerManager.addLoadPreEventListener(eventSpy);
        hibListenerManager.addLoadEventListener(eventSpy);
        hibListenerManager.addLoadPostEventListener(eventSpy);
        hibListenerManager.addInsertPreEventListener(eventSpy);
        hibListenerManager.addInsertPostEventListener(eventSpy);
        hibListenerManager.addUpdatePreEventListener(eventSpy);
        hibListenerManager.addSaveOrUpdateEventListener(eventSpy);
        hibListenerManager.addUpdatePostEventListener(eventSpy);
        hibListenerManager.addDeletePreEventListener(eventSpy);
        hibListenerManager.addDeleteEventListener(eventSpy);
        hibListenerManager.addDeletePostEventListener(eventSpy);
        hibListenerManager.addCollectionInitializeEventListener(eventSpy);
        hibListenerManager.addCollectionRecreatePreEventListener(eventSpy);
        hibListenerManager.addCollectionRecreatePostEventListener(eventSpy);
        hibListenerManager.addCollectionUpdatePreEventListener(eventSpy);
        hibListenerManager.addCollectionUpdatePostEventListener(eventSpy);
        hibListenerManager.addCollectionRemovePreEventListener(eventSpy);
        hibListenerManager.addCollectionRemovePostEventListener(eventSpy);
        hibListenerManager.addRefreshEventListener(eventSpy);
        hibListenerManager.addLockEventListener(eventSpy);
        hibListenerManager.addAutoFlushEventListener(eventSpy);
        hibListenerManager.addDirtyCheckEventListener(eventSpy);
        hibListenerManager.addFlushEntityEventListener(eventSpy);
        hibListenerManager.addMergeEventListener(eventSpy);
        hibListenerManager.addPersistEventListener(eventSpy);
        hibListenerManager.addEvictEventListener(eventSpy);
        hibListenerManager.addReplicateEventListener(eventSpy);

    }
    
    /**
     * Wraps the index in a ReturnArgumentJMockAction, so a stub can answer with one of the
     * invocation's own arguments.
     */
    private Action returnArgument(final int n) {
        return new ReturnArgumentJMockAction(n);
    }

    /**
     * Static, with no instance state, so it can be used from inside the local expectations class.
     */
    private static Action injectIntoObject() {
        return new InjectIntoJMockAction();
    }

    /**
     * Passes this test case to the spy. The test case's accessors expose the event lists.
     */
    protected EventSpy createEventSpy() {
        return new EventSpy(this);
    }
    

    
    /**
     * Cleanup runs whether or not the test passed. The order is: close the persistence session,
     * then reset the static context and the JpaOid state, so the next test's setUp starts from
     * nothing.
     */
    @After
    public void tearDown() throws Exception {
        // A null session means the test never called setUpServicesAndOpenSession, so there is
        // nothing to close.
        if (nakedObjectSession != null)
            nakedObjectSession.getPersistenceSession().close();

        NakedObjectsContext.testReset();
        JpaOid.testReset();
}

    // ////////////////////////////////////////////////////////////////////////
    // Test Helper
    // ////////////////////////////////////////////////////////////////////////
    
    /**
     * Registers the given services and opens a session.
     */
    protected void setUpServicesAndOpenSession(Object... services) {
    	// add to serviceList, then use this list instead
    	for(Object service: services) {
    		// Services add to the list set up in setUp. For example, calling twice with one
    		// service each leaves two services in the list.
    		serviceList.add(service);
    	}
    	
        // install services in the Javareflector and the persistence session factory
        javaReflector.setServiceClasses(JavaClassUtils.toClasses(serviceList));
        jpaPersistenceSessionFactory.setServices(serviceList);

        // singleton
        final NakedObjectSessionFactory nakedObjectSessionFactory = new NakedObjectSessionFactoryDefault(
                DeploymentType.EXPLORATION, 
                mockConfiguration, 
                mockImageLoader, 
                javaReflector, 
                mockAuthenticationManager,
                mockAuthorizationManager, 
                mockUserProfileLoader, 
                jpaPersistenceSessionFactory, 
                serviceList);
        // The static context must be registered and initialised before
        // NakedObjectsContext.openSession below, which opens the session through it.
        NakedObjectsContextStatic.createRelaxedInstance(nakedObjectSessionFactory);
        nakedObjectSessionFactory.init();

        // -------------------------------------------------------
        //  Above:  global scope
        //  Below:  session scope
        // -------------------------------------------------------
        
        nakedObjectSession = NakedObjectsContext.openSession(mockAuthenticationSession);
        // The cast holds only because the session factory was built from the JPA persistence
        // session factory.
        jpaPersistenceSession = (JpaPersistenceSession) nakedObjectSession.getPersistenceSession();
        // The rest of the session-scoped fields all come from this one persistence session, so
        // they share its state.
        jpaObjectStore = jpaPersistenceSession.getJpaObjectStore();

        jpaObjectFactory = jpaPersistenceSession.getObjectFactory();
        jpaAdapterFactory = jpaPersistenceSession.getAdapterFactory();
       
        transactionManager = jpaPersistenceSession.getTransactionManager();

        servicesInjector = jpaPersistenceSession.getServicesInjector();
        
        container = servicesInjector.getContainer();

        // CHAINED mode is set after the session is open, since the store only exists from that
        // point.
        jpaObjectStore.setTransactionMode(JpaObjectStore.TransactionMode.CHAINED);
    }

    /**
     * Saves pojos outside the session under test, in a separate Hibernate session with its own
     * transaction. Listeners are suspended, so fixture inserts never show up in the event lists.
     */
    protected void save(Object... pojos) {
    	jpaPersistenceSessionFactory.suspendListeners();
    	try {
                final SessionFactory sessionFactory = jpaPersistenceSessionFactory.getSessionFactory();
        final Session session = sessionFactory.openSession(); 
        final Transaction transaction = session.beginTransaction();
        // If a save or the commit throws, the transaction is still active and is rolled back. For
        // example, with three pojos where the second fails, none of the three is committed.
        try {
        for (Object pojo : pojos) {
            session.save(pojo);
        }
        transaction.commit();
        } finally {
            if (transaction.isActive()) {
                transaction.rollback();
            }
            session.close();
        }
    	} finally {
        	jpaPersistenceSessionFactory.resumeListeners();
    	}
    }

    /**
     * Same pattern as save, but calls saveOrUpdate, so pojos that already have identifiers are
     * updated instead of inserted.
     */
    protected void saveOrUpdate(Object... pojos) {
        jpaPersistenceSessionFactory.suspendListeners();
        try {
        final SessionFactory sessionFactory = jpaPersistenceSessionFactory.getSessionFactory();
        final Session session = sessionFactory.openSession(); 
        final Transaction transaction = session.beginTransaction();
        try {
        for (Object pojo : pojos) {
            session.saveOrUpdate(pojo);
        }
        transaction.commit();
        } finally {
            if (transaction.isActive()) {
                transaction.rollback();
            }
            session.close();
        }
        } finally {
        	jpaPersistenceSessionFactory.resumeListeners();
        }
    }

    /**
     * Empties the adapter manager, so the next lookup in the test builds fresh adapters instead of
     * finding cached ones.
     */
    protected void clearAdapters() {
        jpaPersistenceSession.getAdapterManager().reset();
    }

    // runs a native SQL query with the listeners suspended
    protected <T> List<T> querySql(final String queryString) {
		jpaPersistenceSessionFactory.suspendListeners();
		try {
		final SessionFactory sessionFactory = jpaPersistenceSessionFactory.getSessionFactory();
		final Session session = sessionFactory.openSession();
		try {
        final SQLQuery sqlQuery = session.createSQLQuery(queryString);
        // list() builds the whole result before the finally block closes the session, so the
        // returned list can still be used afterwards.
        return CastUtils.cast(sqlQuery.list());
		} finally {
        session.close();
		}
		} finally {
        jpaPersistenceSessionFactory.resumeListeners();
		}
	}
	
    // runs an HQL query in a separate Hibernate session
    protected <T> List<T> query(final String queryString) {
    	final SessionFactory sessionFactory = jpaPersistenceSessionFactory.getSessionFactory();
        final Session session = sessionFactory.openSession();
        try {
        final Query jpaQuery = session.createQuery(queryString);
		return CastUtils.cast(jpaQuery.list());
        } finally {
        session.close();
        }
	}

	/**
	 * An Object[] row is printed on one line, each column followed by a tab; any other row uses
	 * its toString. For example, row {1, "a"} prints as "1", tab, "a", tab, newline.
	 */
	protected void dump(final List<Object> rows) {
        System.out.println("-------------- DUMP START --------------");
        for (Object row : rows) {
            if (row instanceof Object[]) {
                Object[] rowObjs = (Object[]) row;
                for (Object colObj : rowObjs) {
                    System.out.print(colObj + "\t");
                }
                System.out.println();
            } else {
                System.out.println(row);
            }
        }
        System.out.println("--------------- DUMP END ---------------");
    }

    /**
     * Builds a persistent JpaOid from the class and primary key, loads the class's specification,
     * and asks the object store directly.
     */
    protected NakedObject retrieveObject(final Class<?> cls, final Long primaryKey) {
        final JpaOid oid = JpaOid.createPersistent(cls, primaryKey);
        final NakedObjectSpecification noSpec = javaReflector.loadSpecification(cls);
        return jpaObjectStore.getObject(oid, noSpec);
    }

    /**
     * Builds the same oid as retrieveObject, but asks the persistence session's recreateAdapter
     * instead of the object store's getObject.
     */
    protected NakedObject recreateGhost(final Class<?> cls, final Long primaryKey) {
        final JpaOid oid = JpaOid.createPersistent(cls, primaryKey);
        final NakedObjectSpecification noSpec = javaReflector.loadSpecification(cls);
        return jpaPersistenceSession.recreateAdapter(oid, noSpec);
    }

    /**
     * Delegates to the persistence session's createInstance with the class's specification.
     */
    protected NakedObject createInstance(final Class<?> cls) {
        final NakedObjectSpecification noSpec = javaReflector.loadSpecification(cls);
        return jpaPersistenceSession.createInstance(noSpec);
    }

    /**
     * Creates the pojo with NO_INITIALIZE and adapts it with a null oid, then moves the adapter to
     * ResolveState.VALUE.
     */
    protected NakedObject createStandalone(final Class<?> cls) {
        final NakedObjectSpecification noSpec = javaReflector
                .loadSpecification(cls);
        final Object pojo = noSpec.createObject(NakedObjectSpecification.CreationMode.NO_INITIALIZE);
        NakedObject adapter = jpaPersistenceSession.getAdapterFactory().createAdapter(pojo, null);
        adapter.changeState(ResolveState.VALUE);
        return adapter;
    }

    /**
     * A LinkedHashSet keeps the input's iteration order. If two pojos map to the same adapter,
     * that adapter appears once.
     */
    protected Set<NakedObject> asAdapters(final Set<?> set) {
        final Set<NakedObject> adapterSet = new LinkedHashSet<NakedObject>();
        for (Object pojo : set) {
            adapterSet.add(getAdapterManager().getAdapterFor(pojo));
        }
        return adapterSet;
    }

    /**
     * The cast throws ClassCastException unless the object is a HibernateProxy, so pass only
     * references that Hibernate has proxied.
     */
    protected LazyInitializer getLazyInitializerFor(final Object someReferencedObject) {
        final HibernateProxy hibernateProxy = (HibernateProxy) someReferencedObject;
        return hibernateProxy.getHibernateLazyInitializer();
    }

    /**
     * Reads from the persistence session on every call, so it throws NullPointerException before a
     * session is open and reflects whatever the session holds at that moment.
     */
    protected AdapterManager getAdapterManager() {
        return jpaPersistenceSession.getAdapterManager();
    }

    // // ///////////////////////////////////////////////////////////////////////
    // // fixture accessors
    // // ///////////////////////////////////////////////////////////////////////

    protected void setJpaJavaReflectorInstaller(JpaJavaReflectorInstaller jpaJavaReflectorInstaller) {
        this.jpaJavaReflectorInstaller = jpaJavaReflectorInstaller;
    }

    protected JpaJavaReflectorInstaller getJpaJavaReflectorInstaller() {
        return jpaJavaReflectorInstaller;
    }
    
    protected void setJpaPersistenceInstaller(JpaPersistenceMechanismInstaller jpaPersistenceInstaller) {
        this.jpaPersistenceInstaller = jpaPersistenceInstaller;
    }

    protected JpaPersistenceMechanismInstaller getJpaPersistenceInstaller() {
        return jpaPersistenceInstaller;
    }

    /**
     * A subclass can set a different type here only before createPersistenceSessionFactory reads
     * it in setUpGlobalScope; setting it afterwards has no effect on the factory.
     */
    protected void setDeploymentType(DeploymentType deploymentType) {
        this.deploymentType = deploymentType;
    }

    protected DeploymentType getDeploymentType() {
        return deploymentType;
    }

    protected void setMockAuthenticationManager(AuthenticationManager mockAuthenticationManager) {
        this.mockAuthenticationManager = mockAuthenticationManager;
    }

    protected AuthenticationManager getMockAuthenticationManager() {
        return mockAuthenticationManager;
    }

    protected void setMockAuthorizationManager(AuthorizationManager mockAuthorizationManager) {
        this.mockAuthorizationManager = mockAuthorizationManager;
    }

    protected AuthorizationManager getMockAuthorizationManager() {
        return mockAuthorizationManager;
    }

    protected void setMockConfigurationBuilder(ConfigurationBuilder mockConfigurationBuilder) {
        this.mockConfigurationBuilder = mockConfigurationBuilder;
    }

    protected ConfigurationBuilder getMockConfigurationBuilder() {
        return mockConfigurationBuilder;
    }

    protected void setMockConfiguration(NakedObjectConfiguration mockConfiguration) {
        this.mockConfiguration = mockConfiguration;
    }

    protected NakedObjectConfiguration getMockConfiguration() {
        return mockConfiguration;
    }

    protected void setMockImageLoader(TemplateImageLoader mockImageLoader) {
        this.mockImageLoader = mockImageLoader;
    }

    protected TemplateImageLoader getMockImageLoader() {
        return mockImageLoader;
    }

    protected void setMockUserProfileLoader(UserProfileLoader mockUserProfileLoader) {
        this.mockUserProfileLoader = mockUserProfileLoader;
    }

    protected UserProfileLoader getMockUserProfileLoader() {
        return mockUserProfileLoader;
    }

    protected void setJavaReflector(JavaReflector javaReflector) {
        this.javaReflector = javaReflector;
    }

    protected JavaReflector getJavaReflector() {
        return javaReflector;
    }

    protected void setJpaPersistenceSessionFactory(JpaPersistenceSessionFactory jpaPersistenceSessionFactory) {
        this.jpaPersistenceSessionFactory = jpaPersistenceSessionFactory;
    }

    protected JpaPersistenceSessionFactory getJpaPersistenceSessionFactory() {
        return jpaPersistenceSessionFactory;
    }

    protected void setNakedObjectSession(NakedObjectSession nakedObjectSession) {
        this.nakedObjectSession = nakedObjectSession;
    }

    /**
     * Null until setUpServicesAndOpenSession runs.
     */
    protected NakedObjectSession getNakedObjectSession() {
        return nakedObjectSession;
    }

    protected void setJpaPersistenceSession(JpaPersistenceSession jpaPersistenceSession) {
        this.jpaPersistenceSession = jpaPersistenceSession;
    }

    protected JpaPersistenceSession getJpaPersistenceSession() {
        return jpaPersistenceSession;
    }

    protected void setTransactionManager(NakedObjectTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    protected NakedObjectTransactionManager getTransactionManager() {
        return transactionManager;
    }

    protected void setJpaObjectStore(JpaObjectStore jpaObjectStore) {
        this.jpaObjectStore = jpaObjectStore;
    }

    protected JpaObjectStore getJpaObjectStore() {
        return jpaObjectStore;
    }

    protected void setJpaObjectFactory(ObjectFactory jpaObjectFactory) {
        this.jpaObjectFactory = jpaObjectFactory;
    }

    protected ObjectFactory getJpaObjectFactory() {
        return jpaObjectFactory;
    }

    protected void setJpaAdapterFactory(AdapterFactory jpaAdapterFactory) {
        this.jpaAdapterFactory = jpaAdapterFactory;
    }

    protected AdapterFactory getJpaAdapterFactory() {
        return jpaAdapterFactory;
    }

    protected void setContainer(DomainObjectContainer container) {
        this.container = container;
    }

    protected DomainObjectContainer getContainer() {
        return container;
    }

    protected void setServicesInjector(ServicesInjector servicesInjector) {
        this.servicesInjector = servicesInjector;
    }

    protected ServicesInjector getServicesInjector() {
        return servicesInjector;
    }

    protected void setMockUserProfile(UserProfile mockUserProfile) {
        this.mockUserProfile = mockUserProfile;
    }

    protected UserProfile getMockUserProfile() {
        return mockUserProfile;
    }

    protected void setMockMessageBroker(MessageBroker mockMessageBroker) {
        this.mockMessageBroker = mockMessageBroker;
    }

    protected MessageBroker getMockMessageBroker() {
        return mockMessageBroker;
    }

    protected void setMockUpdateNotifier(UpdateNotifier mockUpdateNotifier) {
        this.mockUpdateNotifier = mockUpdateNotifier;
    }

    protected UpdateNotifier getMockUpdateNotifier() {
        return mockUpdateNotifier;
    }

    /**
     * The event-list setters let a test swap in its own list; the next resetEventLists replaces it
     * again with a new empty one.
     */
    protected void setLoadPreEvents(List<PreLoadEvent> loadPreEvents) {
        this.loadPreEvents = loadPreEvents;
    }

    protected List<PreLoadEvent> getLoadPreEvents() {
        return loadPreEvents;
    }

    protected void setLoadEvents(List<LoadEventAndLoadType> loadEvents) {
        this.loadEvents = loadEvents;
    }

    protected List<LoadEventAndLoadType> getLoadEvents() {
        return loadEvents;
    }

    protected void setLoadPostEvents(List<PostLoadEventAndEntity> loadPostEvents) {
        this.loadPostEvents = loadPostEvents;
    }

    protected List<PostLoadEventAndEntity> getLoadPostEvents() {
        return loadPostEvents;
    }

    protected void setInsertPreEvents(List<PreInsertEvent> insertPreEvents) {
        this.insertPreEvents = insertPreEvents;
    }

    protected List<PreInsertEvent> getInsertPreEvents() {
        return insertPreEvents;
    }

    protected void setInsertPostEvents(List<PostInsertEvent> insertPostEvents) {
        this.insertPostEvents = insertPostEvents;
    }

    protected List<PostInsertEvent> getInsertPostEvents() {
        return insertPostEvents;
    }

    protected void setUpdatePreEvents(List<PreUpdateEvent> updatePreEvents) {
        this.updatePreEvents = updatePreEvents;
    }

    protected List<PreUpdateEvent> getUpdatePreEvents() {
        return updatePreEvents;
    }

    protected void setSaveOrUpdateEvents(List<SaveOrUpdateEvent> saveOrUpdateEvents) {
        this.saveOrUpdateEvents = saveOrUpdateEvents;
    }

    protected List<SaveOrUpdateEvent> getSaveOrUpdateEvents() {
        return saveOrUpdateEvents;
    }

    protected void setUpdatePostEvents(List<PostUpdateEvent> updatePostEvents) {
        this.updatePostEvents = updatePostEvents;
    }

    protected List<PostUpdateEvent> getUpdatePostEvents() {
        return updatePostEvents;
    }

    protected void setDeletePreEvents(List<PreDeleteEvent> deletePreEvents) {
        this.deletePreEvents = deletePreEvents;
    }

    protected List<PreDeleteEvent> getDeletePreEvents() {
        return deletePreEvents;
    }

    protected void setDeleteEvents(List<DeleteEventAndTransientEntities> deleteEvents) {
        this.deleteEvents = deleteEvents;
    }

    protected List<DeleteEventAndTransientEntities> getDeleteEvents() {
        return deleteEvents;
    }

    protected void setDeletePostEvents(List<PostDeleteEvent> deletePostEvents) {
        this.deletePostEvents = deletePostEvents;
    }

    protected List<PostDeleteEvent> getDeletePostEvents() {
        return deletePostEvents;
    }

    protected void setCollectionInitializeEvents(List<InitializeCollectionEvent> collectionInitializeEvents) {
        this.collectionInitializeEvents = collectionInitializeEvents;
    }

    protected List<InitializeCollectionEvent> getCollectionInitializeEvents() {
        return collectionInitializeEvents;
    }

    protected void setCollectionPreRecreateEvents(List<PreCollectionRecreateEvent> collectionPreRecreateEvents) {
        this.collectionPreRecreateEvents = collectionPreRecreateEvents;
    }

    protected List<PreCollectionRecreateEvent> getCollectionPreRecreateEvents() {
        return collectionPreRecreateEvents;
    }

    protected void setCollectionPostRecreateEvents(List<PostCollectionRecreateEvent> collectionPostRecreateEvents) {
        this.collectionPostRecreateEvents = collectionPostRecreateEvents;
    }

    protected List<PostCollectionRecreateEvent> getCollectionPostRecreateEvents() {
        return collectionPostRecreateEvents;
    }

    protected void setCollectionUpdatePreEvents(List<PreCollectionUpdateEvent> collectionUpdatePreEvents) {
        this.collectionUpdatePreEvents = collectionUpdatePreEvents;
    }

    protected List<PreCollectionUpdateEvent> getCollectionUpdatePreEvents() {
        return collectionUpdatePreEvents;
    }

    protected void setCollectionUpdatePostEvents(List<PostCollectionUpdateEvent> collectionUpdatePostEvents) {
        this.collectionUpdatePostEvents = collectionUpdatePostEvents;
    }

    protected List<PostCollectionUpdateEvent> getCollectionUpdatePostEvents() {
        return collectionUpdatePostEvents;
    }

    protected void setCollectionRemovePreEvents(List<PreCollectionRemoveEvent> collectionRemovePreEvents) {
        this.collectionRemovePreEvents = collectionRemovePreEvents;
    }

    protected List<PreCollectionRemoveEvent> getCollectionRemovePreEvents() {
        return collectionRemovePreEvents;
    }

    protected void setCollectionRemovePostEvents(List<PostCollectionRemoveEvent> collectionRemovePostEvents) {
        this.collectionRemovePostEvents = collectionRemovePostEvents;
    }

    protected List<PostCollectionRemoveEvent> getCollectionRemovePostEvents() {
        return collectionRemovePostEvents;
    }

    protected void setRefreshEvents(List<RefreshEventAndRefreshedAlready> refreshEvents) {
        this.refreshEvents = refreshEvents;
    }

    protected List<RefreshEventAndRefreshedAlready> getRefreshEvents() {
        return refreshEvents;
    }

    protected void setLockEvents(List<LockEvent> lockEvents) {
        this.lockEvents = lockEvents;
    }

    protected List<LockEvent> getLockEvents() {
        return lockEvents;
    }

    protected void setAutoFlushEvents(List<AutoFlushEvent> autoFlushEvents) {
        this.autoFlushEvents = autoFlushEvents;
    }

    protected List<AutoFlushEvent> getAutoFlushEvents() {
        return autoFlushEvents;
    }

    protected void setDirtyCheckEvents(List<DirtyCheckEvent> dirtyCheckEvents) {
        this.dirtyCheckEvents = dirtyCheckEvents;
    }

    protected List<DirtyCheckEvent> getDirtyCheckEvents() {
        return dirtyCheckEvents;
    }

    protected void setFlushEntityEvents(List<FlushEntityEvent> flushEntityEvents) {
        this.flushEntityEvents = flushEntityEvents;
    }

    protected List<FlushEntityEvent> getFlushEntityEvents() {
        return flushEntityEvents;
    }

    protected void setMergeEvents(List<MergeEventAndCopiedAlready> mergeEvents) {
        this.mergeEvents = mergeEvents;
    }

    protected List<MergeEventAndCopiedAlready> getMergeEvents() {
        return mergeEvents;
    }

    protected void setPersistEvents(List<PersistEventAndCreatedAlready> persistEvents) {
        this.persistEvents = persistEvents;
    }

    protected List<PersistEventAndCreatedAlready> getPersistEvents() {
        return persistEvents;
    }

    protected void setEvictEvents(List<EvictEvent> evictEvents) {
        this.evictEvents = evictEvents;
    }

    protected List<EvictEvent> getEvictEvents() {
        return evictEvents;
    }

    protected void setReplicateEvents(List<ReplicateEvent> replicateEvents) {
        this.replicateEvents = replicateEvents;
    }

    /**
     * Like every event-list getter, this returns the live list, so it reflects events recorded
     * after it was fetched, until resetEventLists replaces it.
     */
    protected List<ReplicateEvent> getReplicateEvents() {
        return replicateEvents;
    }

}
