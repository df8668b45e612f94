// Stand-in for the host framework's UpdateNotifier: only what the back end calls.
package org.nakedobjects.runtime.transaction.updatenotifier;

import java.util.ArrayList;
import java.util.List;

import org.nakedobjects.metamodel.adapter.NakedObject;
import org.nakedobjects.metamodel.commons.component.Injectable;

public class UpdateNotifier implements Injectable {
    private final List<NakedObject> changedObjects = new ArrayList<>();

    public void addChangedObject(NakedObject adapter) {
        changedObjects.add(adapter);
    }

    public List<NakedObject> getChangedObjects() {
        return changedObjects;
    }

    public void injectInto(Object candidate) {
        if (candidate instanceof UpdateNotifierAware aware) {
            aware.setUpdateNotifier(this);
        }
    }
}
