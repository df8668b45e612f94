// Stand-in for the host framework's UpdateNotifierAware: only what the back end calls.
package org.nakedobjects.runtime.transaction.updatenotifier;

public interface UpdateNotifierAware {
    void setUpdateNotifier(UpdateNotifier updateNotifier);
}
