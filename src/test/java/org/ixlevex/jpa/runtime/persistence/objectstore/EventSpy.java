/*
 * Records the Hibernate events a test provokes, for later assertions. Each handler asks the test
 * case for the list that belongs to its event type and appends the event to it, or a small holder
 * that also keeps the handler's extra argument. One suspended flag, flipped through
 * SuspendableListener, governs every handler at once. Every pre-insert, pre-update and pre-delete
 * handler returns false, so no operation is stopped here.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.event.*;
import org.hibernate.event.LoadEventListener.LoadType;
import org.ixlevex.jpa.metamodel.hibernate.SuspendableListener;

/**
 * Records every Hibernate event it hears in the test case's lists, unless suspended. Never vetoes.
 */
public class EventSpy implements SuspendableListener,
        AutoFlushEventListener, DeleteEventListener, DirtyCheckEventListener, EvictEventListener,
        FlushEntityEventListener, InitializeCollectionEventListener, LoadEventListener,
        LockEventListener, MergeEventListener, PersistEventListener,
        PostCollectionRecreateEventListener, PostCollectionRemoveEventListener,
        PostCollectionUpdateEventListener, PostDeleteEventListener, PostInsertEventListener,
        PostLoadEventListener, PostUpdateEventListener, PreCollectionRecreateEventListener,
        PreCollectionRemoveEventListener, PreCollectionUpdateEventListener, PreDeleteEventListener,
        PreInsertEventListener, PreLoadEventListener, PreUpdateEventListener, RefreshEventListener,
        ReplicateEventListener, SaveOrUpdateEventListener {

    /**
     * Owns every list the spy writes to. Each handler calls one of its getters before the
     * suspended check runs, so it must not be null whenever an event actually arrives, even while
     * suspended.
     */
    private final JpaObjectStoreAbstractTestCase testCase;
    /**
     * Starts false, so recording is on from construction until setSuspended(true).
     */
    private boolean suspended;

    public EventSpy(final JpaObjectStoreAbstractTestCase testCase) {
        this.testCase = testCase;
    }

    public void setSuspended(final boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Appends in arrival order, so a list's order is the order Hibernate fired the events. While
     * suspended, events are dropped, not queued; resuming does not replay them.
     */
    private <T> void record(final List<T> events, final T event) {
        if (!suspended) {
            events.add(event);
        }
    }

    public void onPreLoad(final PreLoadEvent event) {
        record(testCase.getLoadPreEvents(), event);
    }

    /**
     * The load type arrives as a separate argument, so it is wrapped together with the event to
     * keep both for assertions.
     */
    public void onLoad(final LoadEvent event, final LoadType loadType) {
        record(testCase.getLoadEvents(), new LoadEventAndLoadType(event, loadType));
    }

    public void onPostLoad(final PostLoadEvent event) {
        // Hibernate reuses one PostLoadEvent for a load, so its entity is captured now.
        record(testCase.getLoadPostEvents(), new PostLoadEventAndEntity(event, event.getEntity()));
    }

    /**
     * Hibernate treats a true return from a pre-insert, pre-update or pre-delete listener as a
     * veto; false lets the insert proceed. The same applies to onPreUpdate and onPreDelete below.
     */
    public boolean onPreInsert(final PreInsertEvent event) {
        record(testCase.getInsertPreEvents(), event);
        return false;
    }

    public void onPostInsert(final PostInsertEvent event) {
        record(testCase.getInsertPostEvents(), event);
    }

    public boolean onPreUpdate(final PreUpdateEvent event) {
        record(testCase.getUpdatePreEvents(), event);
        return false;
    }

    public void onSaveOrUpdate(final SaveOrUpdateEvent event) {
        record(testCase.getSaveOrUpdateEvents(), event);
    }

    public void onPostUpdate(final PostUpdateEvent event) {
        record(testCase.getUpdatePostEvents(), event);
    }

    public boolean onPreDelete(final PreDeleteEvent event) {
        record(testCase.getDeletePreEvents(), event);
        return false;
    }

    /**
     * Delegates with null, so a recorded holder with null transientEntities can come from this
     * overload; onRefresh, onMerge and onPersist below delegate in the same way.
     */
    public void onDelete(final DeleteEvent event) {
        onDelete(event, null);
    }

    /**
     * The transient set is kept as given, not copied, so its later contents show whatever
     * Hibernate put into it afterwards.
     */
    public void onDelete(final DeleteEvent event, final Set transientEntities) {
        record(testCase.getDeleteEvents(),
                new DeleteEventAndTransientEntities(event, transientEntities));
    }

    public void onPostDelete(final PostDeleteEvent event) {
        record(testCase.getDeletePostEvents(), event);
    }

    /**
     * Collection events are recorded as they come, without a holder, because these handlers take
     * no extra argument.
     */
    public void onInitializeCollection(final InitializeCollectionEvent event) {
        record(testCase.getCollectionInitializeEvents(), event);
    }

    public void onPreRecreateCollection(final PreCollectionRecreateEvent event) {
        record(testCase.getCollectionPreRecreateEvents(), event);
    }

    public void onPostRecreateCollection(final PostCollectionRecreateEvent event) {
        record(testCase.getCollectionPostRecreateEvents(), event);
    }

    public void onPreUpdateCollection(final PreCollectionUpdateEvent event) {
        record(testCase.getCollectionUpdatePreEvents(), event);
    }

    public void onPostUpdateCollection(final PostCollectionUpdateEvent event) {
        record(testCase.getCollectionUpdatePostEvents(), event);
    }

    public void onPreRemoveCollection(final PreCollectionRemoveEvent event) {
        record(testCase.getCollectionRemovePreEvents(), event);
    }

    public void onPostRemoveCollection(final PostCollectionRemoveEvent event) {
        record(testCase.getCollectionRemovePostEvents(), event);
    }

    public void onRefresh(final RefreshEvent event) {
        onRefresh(event, null);
    }

    public void onRefresh(final RefreshEvent event, final Map refreshedAlready) {
        record(testCase.getRefreshEvents(),
                new RefreshEventAndRefreshedAlready(event, refreshedAlready));
    }

    public void onLock(final LockEvent event) {
        record(testCase.getLockEvents(), event);
    }

    public void onAutoFlush(final AutoFlushEvent event) {
        record(testCase.getAutoFlushEvents(), event);
    }

    public void onDirtyCheck(final DirtyCheckEvent event) {
        record(testCase.getDirtyCheckEvents(), event);
    }

    public void onFlushEntity(final FlushEntityEvent event) {
        record(testCase.getFlushEntityEvents(), event);
    }

    public void onMerge(final MergeEvent event) {
        onMerge(event, null);
    }

    /**
     * The copiedAlready map is stored by reference in the holder, like the refresh and persist
     * maps.
     */
    public void onMerge(final MergeEvent event, final Map copiedAlready) {
        record(testCase.getMergeEvents(), new MergeEventAndCopiedAlready(event, copiedAlready));
    }

    public void onPersist(final PersistEvent event) {
        onPersist(event, null);
    }

    public void onPersist(final PersistEvent event, final Map createdAlready) {
        record(testCase.getPersistEvents(),
                new PersistEventAndCreatedAlready(event, createdAlready));
    }

    public void onEvict(final EvictEvent event) {
        record(testCase.getEvictEvents(), event);
    }

    public void onReplicate(final ReplicateEvent event) {
        record(testCase.getReplicateEvents(), event);
    }
}
