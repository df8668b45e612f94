// Stand-in for the host framework's NakedObjectTransactionManager: only what the back end calls.
package org.nakedobjects.runtime.transaction;

import org.nakedobjects.runtime.transaction.updatenotifier.UpdateNotifier;

public class NakedObjectTransactionManager {
    private final UpdateNotifier updateNotifier = new UpdateNotifier();

    public UpdateNotifier getUpdateNotifier() {
        return updateNotifier;
    }
}
