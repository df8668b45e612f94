// Stand-in for the host framework's NakedObjectSpecification: only what the back end calls.
package org.nakedobjects.metamodel.spec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;

public class NakedObjectSpecification {
    public enum CreationMode {
        NO_INITIALIZE
    }

    private final Class<?> cls;
    private final Map<String, NakedObjectAssociation> associations = new LinkedHashMap<>();

    public NakedObjectSpecification(Class<?> cls, List<NakedObjectAssociation> associations) {
        this.cls = cls;
        for (NakedObjectAssociation association : associations) {
            this.associations.put(association.getId(), association);
        }
    }

    public Class<?> getCorrespondingClass() {
        return cls;
    }

    public NakedObjectAssociation getAssociation(String id) {
        return associations.get(id);
    }

    public Object createObject(CreationMode mode) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
