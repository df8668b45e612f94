// Stand-in for the host framework's JavaReflector (the specification loader): only what the back end calls.
package org.nakedobjects.metamodel.specloader;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.nakedobjects.metamodel.runtimecontext.RuntimeContext;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;
import org.nakedobjects.metamodel.spec.feature.NakedObjectAssociation;

public class JavaReflector implements SpecificationLoader {
    private final Map<Class<?>, NakedObjectSpecification> specifications = new LinkedHashMap<>();
    private List<Class<?>> serviceClasses = new ArrayList<>();
    private RuntimeContext runtimeContext;

    public void setServiceClasses(List<Class<?>> serviceClasses) {
        this.serviceClasses = serviceClasses;
    }

    public void setRuntimeContext(RuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public void init() {
        for (Class<?> serviceClass : serviceClasses) {
            loadSpecification(serviceClass);
        }
    }

    public void shutdown() {
    }

    public void injectInto(Object candidate) {
        if (candidate instanceof SpecificationLoaderAware aware) {
            aware.setSpecificationLoader(this);
        }
    }

    public Collection<NakedObjectSpecification> allSpecifications() {
        return specifications.values();
    }

    public NakedObjectSpecification loadSpecification(Class<?> cls) {
        NakedObjectSpecification spec = specifications.get(cls);
        if (spec != null) {
            return spec;
        }
        PropertyDescriptor[] properties;
        try {
            properties = Introspector.getBeanInfo(cls).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        List<NakedObjectAssociation> associations = new ArrayList<>();
        for (PropertyDescriptor property : properties) {
            // Only bean properties with both a getter and a setter become associations in this
            // stub, so a read-only property or a collection with only a getter gets none; the
            // framework's reflector also builds associations for those, and builds actions as
            // well.
            if (property.getReadMethod() != null && property.getWriteMethod() != null) {
                associations.add(new NakedObjectAssociation(property.getName(), property.getReadMethod(), runtimeContext));
            }
        }
        spec = new NakedObjectSpecification(cls, associations);
        specifications.put(cls, spec);
        // the types the getters and other public methods return lead to the other specifications
        for (Method method : cls.getMethods()) {
            walk(method.getGenericReturnType());
        }
        return spec;
    }

    private void walk(Type type) {
        if (type instanceof ParameterizedType parameterized) {
            Type raw = parameterized.getRawType();
            walk(raw);
            if (Collection.class.isAssignableFrom((Class<?>) raw)) {
                walk(parameterized.getActualTypeArguments()[0]);
            }
        } else if (type instanceof Class<?> cls && !cls.isPrimitive() && !cls.isArray()
                && !cls.getName().startsWith("java.") && !cls.getName().startsWith("javax.")) {
            loadSpecification(cls);
        }
    }
}
