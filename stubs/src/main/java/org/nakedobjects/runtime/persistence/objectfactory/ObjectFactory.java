// Stand-in for the host framework's ObjectFactory: only what the back end calls.
package org.nakedobjects.runtime.persistence.objectfactory;

public class ObjectFactory {
    public <T> T instantiate(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
