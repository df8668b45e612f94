/*
 * Gathers extra Hibernate event listeners per event type in local lists, then merges them into the
 * listener set of a Hibernate AnnotationConfiguration when addListeners runs, first handing each
 * listener to five runtime collaborators through their injectInto methods. init registers five
 * built-in listeners (post-load, pre-insert, post-insert, collection initialize, flush entity)
 * into the same lists. The collaborators arrive through the *Aware setters and must be set before
 * init or addListeners, which check four of them. suspendListeners and resumeListeners walk the
 * same lists and flip every entry that implements SuspendableListener. A listener added after
 * addListeners has run reaches Hibernate only if addListeners is called again.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.ArrayList;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.event.AutoFlushEventListener;
import org.hibernate.event.DeleteEventListener;
import org.hibernate.event.DirtyCheckEventListener;
import org.hibernate.event.EventListeners;
import org.hibernate.event.EvictEventListener;
import org.hibernate.event.FlushEntityEventListener;
import org.hibernate.event.InitializeCollectionEventListener;
import org.hibernate.event.LoadEventListener;
import org.hibernate.event.LockEventListener;
import org.hibernate.event.MergeEventListener;
import org.hibernate.event.PersistEventListener;
import org.hibernate.event.PostCollectionRecreateEventListener;
import org.hibernate.event.PostCollectionRemoveEventListener;
import org.hibernate.event.PostCollectionUpdateEventListener;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.event.PostUpdateEventListener;
import org.hibernate.event.PreCollectionRecreateEventListener;
import org.hibernate.event.PreCollectionRemoveEventListener;
import org.hibernate.event.PreCollectionUpdateEventListener;
import org.hibernate.event.PreDeleteEventListener;
import org.hibernate.event.PreInsertEventListener;
import org.hibernate.event.PreLoadEventListener;
import org.hibernate.event.PreUpdateEventListener;
import org.hibernate.event.RefreshEventListener;
import org.hibernate.event.ReplicateEventListener;
import org.hibernate.event.SaveOrUpdateEventListener;
import org.nakedobjects.metamodel.commons.ensure.Ensure;
import org.nakedobjects.metamodel.commons.lang.ArrayUtils;
import org.nakedobjects.metamodel.services.ServicesInjector;
import org.nakedobjects.metamodel.services.ServicesInjectorAware;
import org.nakedobjects.metamodel.specloader.SpecificationLoader;
import org.nakedobjects.metamodel.specloader.SpecificationLoaderAware;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydrator;
import org.nakedobjects.runtime.persistence.PersistenceSessionHydratorAware;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManager;
import org.nakedobjects.runtime.persistence.adaptermanager.AdapterManagerAware;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifier;
import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifierAware;
import org.ixlevex.jpa.metamodel.hibernate.HibListenerManager;
import org.ixlevex.jpa.metamodel.hibernate.SuspendableListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedCollectionInitializeEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedFlushEntityEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedInsertPostEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedInsertPreEventListener;
import org.ixlevex.jpa.runtime.persistence.objectstore.hibspi.NakedLoadPostEventListener;

/**
 * Keeps one list per Hibernate event type, merges those lists into a configuration's
 * EventListeners, and can suspend or resume the listeners it holds. The lists stay referenced
 * after merging, so the listener objects Hibernate calls are the same objects that suspend and
 * resume reach.
 */
public class HibListenerManagerRuntime implements SpecificationLoaderAware, PersistenceSessionHydratorAware, AdapterManagerAware, UpdateNotifierAware, ServicesInjectorAware, HibListenerManager {

	/**
	 * The five collaborators below are set through the *Aware setters and are only read in
	 * prepareListeners, where each one is given every listener to inject into.
	 */
	private SpecificationLoader specificationLoader;
	private AdapterManager adapterManager;
	private PersistenceSessionHydrator hydrator;
	private UpdateNotifier updateNotifier;
	private ServicesInjector servicesInjector;

	/**
	 * Each list holds listeners registered through this manager for one event type, waiting to be
	 * merged into Hibernate by addListeners; the 27 lists match the 27 add*EventListeners merge
	 * methods and the 27 suspend calls one for one.
	 */
	private final List<PreLoadEventListener> hibLoadPreEventListeners = newArrayList();
	private final List<LoadEventListener> hibLoadEventListeners = newArrayList();
	private final List<PostLoadEventListener> hibLoadPostEventListeners = newArrayList();
	private final List<PreInsertEventListener> hibInsertPreEventListeners = newArrayList();
	private final List<PostInsertEventListener> hibInsertPostEventListeners = newArrayList();
	private final List<PreUpdateEventListener> hibUpdatePreEventListeners = newArrayList();
	private final List<SaveOrUpdateEventListener> hibSaveOrUpdateEventListeners = newArrayList();
	private final List<PostUpdateEventListener> hibUpdatePostEventListeners = newArrayList();
	private final List<PreDeleteEventListener> hibDeletePreEventListeners = newArrayList();
	private final List<DeleteEventListener> hibDeleteEventListeners = newArrayList();
	private final List<PostDeleteEventListener> hibDeletePostEventListeners = newArrayList();
	private final List<InitializeCollectionEventListener> hibInitializeCollectionEventListeners = newArrayList();
	private final List<PreCollectionRecreateEventListener> hibCollectionRecreatePreEventListeners = newArrayList();
	private final List<PostCollectionRecreateEventListener> hibCollectionRecreatePostEventListeners = newArrayList();
	private final List<PreCollectionUpdateEventListener> hibCollectionUpdatePreEventListeners = newArrayList();
	private final List<PostCollectionUpdateEventListener> hibCollectionUpdatePostEventListeners = newArrayList();
	private final List<PreCollectionRemoveEventListener> hibCollectionRemovePreEventListeners = newArrayList();
	private final List<PostCollectionRemoveEventListener> hibCollectionRemovePostEventListeners = newArrayList();
	private final List<RefreshEventListener> hibRefreshEventListeners = newArrayList();
	private final List<LockEventListener> hibLockEventListeners = newArrayList();
	private final List<AutoFlushEventListener> hibAutoFlushEventListeners = newArrayList();
	private final List<DirtyCheckEventListener> hibDirtyCheckEventListeners = newArrayList();
	private final List<FlushEntityEventListener> hibFlushEntityEventListeners = newArrayList();
	private final List<MergeEventListener> hibMergeEventListeners = newArrayList();
	private final List<PersistEventListener> hibPersistEventListeners = newArrayList();
	private final List<EvictEventListener> hibEvictEventListeners = newArrayList();
    /**
     * Last of the per-event lists; any new event type needs a field here, an add method, a merge
     * method called from addListeners(EventListeners) and a line in setSuspendStateOnListeners, or
     * it will be skipped by one of them.
     */
    private final List<ReplicateEventListener> hibReplicateEventListeners = newArrayList();

	/**
	 * Generic factory so each final field's element type is inferred from its declaration instead
	 * of being repeated in a constructor call.
	 */
	private static <T> List<T> newArrayList() {
		return new ArrayList<T>();
	}

    // //////////////////////////////////////////////////////////////////////
    // init, shutdown
    // //////////////////////////////////////////////////////////////////////
    
    public void init() {
    	// Checks the collaborators first so a missing one fails here, before any built-in listener
    	// is registered; the built-ins are not injected yet, that only happens in
    	// prepareListeners.
    	ensureDependenciesInjected();
		// These five listeners sit only in the local lists until addListeners copies them into a
		// Hibernate configuration, so init must run before addListeners for them to take effect.
		addLoadPostEventListener(new NakedLoadPostEventListener());
		addInsertPreEventListener(new NakedInsertPreEventListener());
		addInsertPostEventListener(new NakedInsertPostEventListener());
		addCollectionInitializeEventListener(new NakedCollectionInitializeEventListener());
		addFlushEntityEventListener(new NakedFlushEntityEventListener());

    }


    /**
     * Does nothing: the lists are not cleared and listeners already merged into a configuration
     * stay there.
     */
    public void shutdown() {
    }

    
    
    // //////////////////////////////////////////////////////////////////////
    // addListeners
    // //////////////////////////////////////////////////////////////////////

    public void addListeners(final AnnotationConfiguration hibConfiguration) {
    	
    	// Checked again here because prepareListeners calls injectInto on each collaborator and
    	// would fail on a null field part way through the merge.
    	ensureDependenciesInjected();
    	
   	 	// The EventListeners object from the configuration is updated in place through its
   	 	// setters, so the configuration sees the merged arrays without any further call.
   	 	addListeners(hibConfiguration.getEventListeners());
    }

    /**
     * One merge per event type; each call reads and rewrites only its own listener array, so their
     * order does not change the result.
     */
    private void addListeners(EventListeners listeners) {
		addLoadPreEventListeners(listeners);
		addLoadEventListeners(listeners);
		addLoadPostEventListeners(listeners);
		addInsertPreEventListeners(listeners);
        addInsertPostEventListeners(listeners);
        addUpdatePreEventListeners(listeners);
        addSaveOrUpdateEventListeners(listeners);
        addUpdatePostEventListeners(listeners);
        addDeletePreEventListeners(listeners);
        addDeleteEventListeners(listeners);
        addDeletePostEventListeners(listeners);
        addInitializeCollectionEventListeners(listeners);
        addCollectionRecreatePreEventListeners(listeners);
        addCollectionRecreatePostEventListeners(listeners);
        addCollectionUpdatePreEventListeners(listeners);
        addCollectionUpdatePostEventListeners(listeners);
        addCollectionRemovePreEventListeners(listeners);
        addCollectionRemovePostEventListeners(listeners);
        addRefreshEventListeners(listeners);
        addLockEventListeners(listeners);
        addAutoFlushEventListeners(listeners);
        addDirtyCheckEventListeners(listeners);
        addFlushEntityEventListeners(listeners);
        addMergeEventListeners(listeners);
        addPersistEventListeners(listeners);
        addEvictEventListeners(listeners);
        addReplicateEventListeners(listeners);
	}

	/**
	 * Pattern shared by every merge method below: read Hibernate's current array for the event,
	 * inject and concatenate this manager's list with it in prepareListeners, then write the
	 * combined array back.
	 */
	private void addLoadPreEventListeners(EventListeners listeners) {
		final List<PreLoadEventListener> listenerList = prepareListeners(listeners.getPreLoadEventListeners(),hibLoadPreEventListeners);
        // Passing a zero-length typed array lets toArray allocate an array of the right element
        // type and size; with one existing listener and two local ones the new array has three
        // entries.
        listeners.setPreLoadEventListeners(listenerList.toArray(new PreLoadEventListener[] {}));
	}

	private void addLoadEventListeners(EventListeners listeners) {
		final List<LoadEventListener> listenerList = prepareListeners(listeners.getLoadEventListeners(), hibLoadEventListeners);
        listeners.setLoadEventListeners(listenerList.toArray(new LoadEventListener[] {}));
	}

	private void addLoadPostEventListeners(EventListeners listeners) {
		// Receives the built-in post-load listener from init along with any added through
		// addLoadPostEventListener.
		final List<PostLoadEventListener> listenerList = prepareListeners(listeners.getPostLoadEventListeners(), hibLoadPostEventListeners);
        listeners.setPostLoadEventListeners(listenerList.toArray(new PostLoadEventListener[] {}));
	}

	private void addInitializeCollectionEventListeners(EventListeners listeners) {
		// Carries the built-in collection initialize listener added in init, which is stored
		// through addCollectionInitializeEventListener despite the different word order in that
		// method's name.
		final List<InitializeCollectionEventListener> listenerList =  prepareListeners(listeners.getInitializeCollectionEventListeners(), hibInitializeCollectionEventListeners);
        listeners.setInitializeCollectionEventListeners(listenerList.toArray(new InitializeCollectionEventListener[] {}));
	}

	private void addFlushEntityEventListeners(EventListeners listeners) {
		// Carries the built-in flush entity listener added in init.
		final List<FlushEntityEventListener> listenerList = prepareListeners(listeners.getFlushEntityEventListeners(), hibFlushEntityEventListeners);
        listeners.setFlushEntityEventListeners(listenerList.toArray(new FlushEntityEventListener[] {}));
	}

	private void addInsertPreEventListeners(EventListeners listeners) {
		// Carries the built-in pre-insert listener added in init.
		final List<PreInsertEventListener> listenerList = prepareListeners(listeners.getPreInsertEventListeners(), hibInsertPreEventListeners);
        listeners.setPreInsertEventListeners(listenerList.toArray(new PreInsertEventListener[] {}));
	}

	private void addInsertPostEventListeners(EventListeners listeners) {
		// Carries the built-in post-insert listener added in init.
		final List<PostInsertEventListener> listenerList = prepareListeners(listeners.getPostInsertEventListeners(), hibInsertPostEventListeners);
        listeners.setPostInsertEventListeners(listenerList.toArray(new PostInsertEventListener[] {}));
	}

	private void addUpdatePreEventListeners(EventListeners listeners) {
		final List<PreUpdateEventListener> listenerList = prepareListeners(listeners.getPreUpdateEventListeners(), hibUpdatePreEventListeners);
        listeners.setPreUpdateEventListeners(listenerList.toArray(new PreUpdateEventListener[] {}));
	}

	private void addSaveOrUpdateEventListeners(EventListeners listeners) {
		// Same read, merge and write-back as the others; if the local list is empty the array
		// written back holds only what Hibernate already had.
		final List<SaveOrUpdateEventListener> listenerList = prepareListeners(listeners.getSaveOrUpdateEventListeners(), hibSaveOrUpdateEventListeners);
        listeners.setSaveOrUpdateEventListeners(listenerList.toArray(new SaveOrUpdateEventListener[] {}));
	}

	private void addUpdatePostEventListeners(EventListeners listeners) {
		final List<PostUpdateEventListener> listenerList = prepareListeners(listeners.getPostUpdateEventListeners(), hibUpdatePostEventListeners);
        listeners.setPostUpdateEventListeners(listenerList.toArray(new PostUpdateEventListener[] {}));
	}

	private void addDeletePreEventListeners(EventListeners listeners) {
		final List<PreDeleteEventListener> listenerList = prepareListeners(listeners.getPreDeleteEventListeners(), hibDeletePreEventListeners);
        listeners.setPreDeleteEventListeners(listenerList.toArray(new PreDeleteEventListener[] {}));
	}

	private void addDeleteEventListeners(EventListeners listeners) {
		final List<DeleteEventListener> listenerList = prepareListeners(listeners.getDeleteEventListeners(), hibDeleteEventListeners);
        listeners.setDeleteEventListeners(listenerList.toArray(new DeleteEventListener[] {}));
	}

	private void addDeletePostEventListeners(EventListeners listeners) {
		final List<PostDeleteEventListener> listenerList = prepareListeners(listeners.getPostDeleteEventListeners(), hibDeletePostEventListeners);
        listeners.setPostDeleteEventListeners(listenerList.toArray(new PostDeleteEventListener[] {}));
	}

	private void addCollectionRecreatePreEventListeners(EventListeners listeners) {
		// Collection recreate, update and remove each have separate pre and post arrays, so each
		// is merged on its own below.
		final List<PreCollectionRecreateEventListener> listenerList = prepareListeners(listeners.getPreCollectionRecreateEventListeners(), hibCollectionRecreatePreEventListeners);
        listeners.setPreCollectionRecreateEventListeners(listenerList.toArray(new PreCollectionRecreateEventListener[] {}));
	}

	private void addCollectionRecreatePostEventListeners(EventListeners listeners) {
		final List<PostCollectionRecreateEventListener> listenerList = prepareListeners(listeners.getPostCollectionRecreateEventListeners(), hibCollectionRecreatePostEventListeners);
        listeners.setPostCollectionRecreateEventListeners(listenerList.toArray(new PostCollectionRecreateEventListener[] {}));
	}

	private void addCollectionUpdatePreEventListeners(EventListeners listeners) {
		final List<PreCollectionUpdateEventListener> listenerList = prepareListeners(listeners.getPreCollectionUpdateEventListeners(), hibCollectionUpdatePreEventListeners);
        listeners.setPreCollectionUpdateEventListeners(listenerList.toArray(new PreCollectionUpdateEventListener[] {}));
	}

	private void addCollectionUpdatePostEventListeners(EventListeners listeners) {
		final List<PostCollectionUpdateEventListener> listenerList = prepareListeners(listeners.getPostCollectionUpdateEventListeners(), hibCollectionUpdatePostEventListeners);
        listeners.setPostCollectionUpdateEventListeners(listenerList.toArray(new PostCollectionUpdateEventListener[] {}));
	}

	private void addCollectionRemovePreEventListeners(EventListeners listeners) {
		final List<PreCollectionRemoveEventListener> listenerList = prepareListeners(listeners.getPreCollectionRemoveEventListeners(), hibCollectionRemovePreEventListeners);
        listeners.setPreCollectionRemoveEventListeners(listenerList.toArray(new PreCollectionRemoveEventListener[] {}));
	}

	private void addCollectionRemovePostEventListeners(EventListeners listeners) {
		final List<PostCollectionRemoveEventListener> listenerList = prepareListeners(listeners.getPostCollectionRemoveEventListeners(), hibCollectionRemovePostEventListeners);
        listeners.setPostCollectionRemoveEventListeners(listenerList.toArray(new PostCollectionRemoveEventListener[] {}));
	}

	private void addRefreshEventListeners(EventListeners listeners) {
		final List<RefreshEventListener> listenerList = prepareListeners(listeners.getRefreshEventListeners(), hibRefreshEventListeners);
        listeners.setRefreshEventListeners(listenerList.toArray(new RefreshEventListener[] {}));
	}

	private void addLockEventListeners(EventListeners listeners) {
		final List<LockEventListener> listenerList = prepareListeners(listeners.getLockEventListeners(), hibLockEventListeners);
        listeners.setLockEventListeners(listenerList.toArray(new LockEventListener[] {}));
	}

	private void addAutoFlushEventListeners(EventListeners listeners) {
		// Only listeners added through addAutoFlushEventListener are merged here; init adds none
		// for this event.
		final List<AutoFlushEventListener> listenerList = prepareListeners(listeners.getAutoFlushEventListeners(), hibAutoFlushEventListeners);
        listeners.setAutoFlushEventListeners(listenerList.toArray(new AutoFlushEventListener[] {}));
	}

	private void addDirtyCheckEventListeners(EventListeners listeners) {
		final List<DirtyCheckEventListener> listenerList = prepareListeners(listeners.getDirtyCheckEventListeners(), hibDirtyCheckEventListeners);
        listeners.setDirtyCheckEventListeners(listenerList.toArray(new DirtyCheckEventListener[] {}));
	}

	private void addMergeEventListeners(EventListeners listeners) {
		final List<MergeEventListener> listenerList = prepareListeners(listeners.getMergeEventListeners(), hibMergeEventListeners);
        listeners.setMergeEventListeners(listenerList.toArray(new MergeEventListener[] {}));
	}

	private void addPersistEventListeners(EventListeners listeners) {
		final List<PersistEventListener> listenerList = prepareListeners(listeners.getPersistEventListeners(), hibPersistEventListeners);
        listeners.setPersistEventListeners(listenerList.toArray(new PersistEventListener[] {}));
	}

	private void addEvictEventListeners(EventListeners listeners) {
		final List<EvictEventListener> listenerList = prepareListeners(listeners.getEvictEventListeners(), hibEvictEventListeners);
        listeners.setEvictEventListeners(listenerList.toArray(new EvictEventListener[] {}));
	}

	private void addReplicateEventListeners(EventListeners listeners) {
		// Last merge in addListeners; the replicate list, like the others with no built-in, is
		// empty unless a caller has added to it.
		final List<ReplicateEventListener> listenerList = prepareListeners(listeners.getReplicateEventListeners(), hibReplicateEventListeners);
        listeners.setReplicateEventListeners(listenerList.toArray(new ReplicateEventListener[] {}));
	}

    
	/**
	 * Hands each local listener to all five collaborators, then returns the existing Hibernate
	 * listeners and the local ones combined into one list. Because injection runs on every call, a
	 * listener merged into two configurations is injected twice; with an empty local list nothing
	 * is injected and the result holds only the existing entries.
	 */
	private <T> List<T> prepareListeners(final T[] existingListeners, final List<T> newListeners) {
		for(T listener: newListeners) {
			// Each collaborator is given the listener through its own injectInto; what each one
			// sets on it is decided by that collaborator, not here.
			specificationLoader.injectInto(listener);
			adapterManager.injectInto(listener);
			hydrator.injectInto(listener);
			updateNotifier.injectInto(listener);
			servicesInjector.injectInto(listener);
		}
		// The combined list from ArrayUtils.concat is what the caller turns back into Hibernate's
		// array, so its order is the order the listeners end up in.
		return ArrayUtils.concat(existingListeners,newListeners);
	}

    // //////////////////////////////////////////////////////////////////////
    // suspendListeners, resumeListeners
    // //////////////////////////////////////////////////////////////////////
	@Override
	public void suspendListeners() {
		// Marks every SuspendableListener held by this manager as suspended; listeners that
		// entered the configuration from elsewhere are not reached.
		setSuspendStateOnListeners(SuspendState.SUSPEND);
	} 

	@Override
	public void resumeListeners() {
		// Clears the suspended flag on the same listeners that suspendListeners reaches.
		setSuspendStateOnListeners(SuspendState.RESUME);
	} 

	/**
	 * Goes through all 27 local lists, so a listener registered for several event types is set
	 * once per list it appears in, always with the same value.
	 */
	private void setSuspendStateOnListeners(final SuspendState suspendState) {
		suspend(hibAutoFlushEventListeners, suspendState);
		suspend(hibCollectionRecreatePostEventListeners, suspendState);
		suspend(hibCollectionRecreatePreEventListeners, suspendState);
		suspend(hibCollectionRemovePostEventListeners, suspendState);
		suspend(hibCollectionRemovePreEventListeners, suspendState);
		suspend(hibCollectionUpdatePostEventListeners, suspendState);
		suspend(hibCollectionUpdatePreEventListeners, suspendState);
		suspend(hibDeleteEventListeners, suspendState);
		suspend(hibDeletePostEventListeners, suspendState);
		suspend(hibDeletePreEventListeners, suspendState);
		suspend(hibDirtyCheckEventListeners, suspendState);
		suspend(hibEvictEventListeners, suspendState);
		suspend(hibFlushEntityEventListeners, suspendState);
		suspend(hibInitializeCollectionEventListeners, suspendState);
		suspend(hibInsertPostEventListeners, suspendState);
		suspend(hibInsertPreEventListeners, suspendState);
		suspend(hibLoadEventListeners, suspendState);
		suspend(hibLoadPostEventListeners, suspendState);
		suspend(hibLoadPreEventListeners, suspendState);
		suspend(hibLockEventListeners, suspendState);
		suspend(hibMergeEventListeners, suspendState);
		suspend(hibPersistEventListeners, suspendState);
		suspend(hibRefreshEventListeners, suspendState);
		suspend(hibReplicateEventListeners, suspendState);
		suspend(hibSaveOrUpdateEventListeners, suspendState);
		suspend(hibUpdatePostEventListeners, suspendState);
		suspend(hibUpdatePreEventListeners, suspendState);

	}
	
	/**
	 * Maps the two directions onto the boolean handed to setSuspended: SUSPEND gives true, RESUME
	 * gives false.
	 */
	private enum SuspendState {
		SUSPEND(true),
		RESUME(false);
		private SuspendState(boolean suspended) {
			this.suspended = suspended;
		}
		private boolean suspended;
		public boolean isSuspended() {
			return suspended;
		}
	}

	/**
	 * Entries that do not implement SuspendableListener are skipped without error; for example a
	 * plain LoadEventListener added through addLoadEventListener keeps running while the others
	 * are suspended.
	 */
	private void suspend(final List<?> listeners, final SuspendState suspendState) {
		for(Object listener: listeners) {
			if (listener instanceof SuspendableListener) {
				SuspendableListener suspendableListener = (SuspendableListener) listener;
				suspendableListener.setSuspended(suspendState.isSuspended());
			}
		}
	}

    // //////////////////////////////////////////////////////////////////////
    // addListener
    // //////////////////////////////////////////////////////////////////////

    public void addLoadPreEventListener(final PreLoadEventListener listener) {
    	// Adds to the local list only, with no null or duplicate check; adding the same listener
    	// twice puts it into Hibernate's array twice on the next addListeners.
    	hibLoadPreEventListeners.add(listener);
    }

    public void addLoadEventListener(final LoadEventListener listener) {
    	// Like every add method, this only affects Hibernate once addListeners runs afterwards.
    	hibLoadEventListeners.add(listener);
    }

    public void addLoadPostEventListener(final PostLoadEventListener listener) {
    	hibLoadPostEventListeners.add(listener);
    }

    public void addInsertPreEventListener(final PreInsertEventListener listener) {
    	hibInsertPreEventListeners.add(listener);
    }

    public void addInsertPostEventListener(final PostInsertEventListener listener) {
    	hibInsertPostEventListeners.add(listener);
    }

    public void addUpdatePreEventListener(final PreUpdateEventListener listener) {
    	hibUpdatePreEventListeners.add(listener);
    }

    public void addSaveOrUpdateEventListener(final SaveOrUpdateEventListener listener) {
    	hibSaveOrUpdateEventListeners.add(listener);
    }

    public void addUpdatePostEventListener(final PostUpdateEventListener listener) {
    	hibUpdatePostEventListeners.add(listener);
    }

    public void addDeletePreEventListener(final PreDeleteEventListener listener) {
    	hibDeletePreEventListeners.add(listener);
    }

    public void addDeleteEventListener(final DeleteEventListener listener) {
    	hibDeleteEventListeners.add(listener);
    }

    public void addDeletePostEventListener(final PostDeleteEventListener listener) {
    	hibDeletePostEventListeners.add(listener);
    }

    /**
     * Stores into hibInitializeCollectionEventListeners; init uses this method for its built-in
     * collection listener.
     */
    public void addCollectionInitializeEventListener(final InitializeCollectionEventListener listener) {
    	hibInitializeCollectionEventListeners.add(listener);
    }

    public void addCollectionRecreatePreEventListener(final PreCollectionRecreateEventListener listener) {
    	hibCollectionRecreatePreEventListeners.add(listener);
    }

    public void addCollectionRecreatePostEventListener(final PostCollectionRecreateEventListener listener) {
    	hibCollectionRecreatePostEventListeners.add(listener);
    }

    public void addCollectionUpdatePreEventListener(final PreCollectionUpdateEventListener listener) {
    	hibCollectionUpdatePreEventListeners.add(listener);
    }

    public void addCollectionUpdatePostEventListener(final PostCollectionUpdateEventListener listener) {
    	hibCollectionUpdatePostEventListeners.add(listener);
    }

    public void addCollectionRemovePreEventListener(final PreCollectionRemoveEventListener listener) {
    	hibCollectionRemovePreEventListeners.add(listener);
    }

    public void addCollectionRemovePostEventListener(final PostCollectionRemoveEventListener listener) {
    	// Pre and post listeners for each collection operation are kept in separate lists, so a
    	// listener wanted at both stages must be added through both methods.
    	hibCollectionRemovePostEventListeners.add(listener);
    }

    public void addRefreshEventListener(final RefreshEventListener listener) {
    	hibRefreshEventListeners.add(listener);
    }

    public void addLockEventListener(final LockEventListener listener) {
    	hibLockEventListeners.add(listener);
    }

    public void addAutoFlushEventListener(final AutoFlushEventListener listener) {
    	hibAutoFlushEventListeners.add(listener);
    }

    public void addDirtyCheckEventListener(final DirtyCheckEventListener listener) {
    	hibDirtyCheckEventListeners.add(listener);
    }

    public void addFlushEntityEventListener(final FlushEntityEventListener listener) {
    	// init uses this method for its built-in flush entity listener, so any listener added here
    	// sits after that one in the local list.
    	hibFlushEntityEventListeners.add(listener);
    }

    public void addMergeEventListener(final MergeEventListener listener) {
    	hibMergeEventListeners.add(listener);
    }

    public void addPersistEventListener(final PersistEventListener listener) {
    	hibPersistEventListeners.add(listener);
    }

    public void addEvictEventListener(final EvictEventListener listener) {
    	hibEvictEventListeners.add(listener);
    }

    public void addReplicateEventListener(final ReplicateEventListener listener) {
    	// Last of the add methods; the same rules apply: add before addListeners, no check for
    	// null or duplicates.
    	hibReplicateEventListeners.add(listener);
    }

    // //////////////////////////////////////////////////////////////////////
    // Dependencies (injected)
    // //////////////////////////////////////////////////////////////////////

    private void ensureDependenciesInjected() {
        // Each check asserts through Hamcrest that the field is not null; the four calls cover the
        // specification loader, adapter manager, hydrator and update notifier.
        Ensure.ensureThatState(specificationLoader, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
        Ensure.ensureThatState(adapterManager, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
        Ensure.ensureThatState(hydrator, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
        Ensure.ensureThatState(updateNotifier, CoreMatchers.is(CoreMatchers.not(CoreMatchers.nullValue())));
    }

	/**
	 * The setters only store the reference; they must be called before init or addListeners, which
	 * read these fields.
	 */
	public void setSpecificationLoader(SpecificationLoader specificationLoader) {
		this.specificationLoader = specificationLoader;
		
	}

	/**
	 * Read by prepareListeners for every listener on each merge.
	 */
	public void setAdapterManager(AdapterManager adapterManager) {
		this.adapterManager = adapterManager;
	}

	/**
	 * Read by prepareListeners for every listener on each merge.
	 */
	public void setHydrator(PersistenceSessionHydrator hydrator) {
		this.hydrator = hydrator;
	}

	public void setUpdateNotifier(UpdateNotifier updateNotifier) {
		// Read by prepareListeners for every listener on each merge.
		this.updateNotifier = updateNotifier;
	}

	/**
	 * Used by prepareListeners like the other four collaborators, but it is not among the fields
	 * checked in ensureDependenciesInjected, so this setter must also run before addListeners.
	 */
	public void setServicesInjector(ServicesInjector servicesInjector) {
		this.servicesInjector = servicesInjector;
	}


}
