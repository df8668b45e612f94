// Stand-in for the host framework's JavaClassUtils: only what the back end calls.
package org.nakedobjects.metamodel.commons.lang;

import java.util.ArrayList;
import java.util.List;

public final class JavaClassUtils {
    private JavaClassUtils() {
    }

    public static List<Class<?>> toClasses(List<Object> objects) {
        List<Class<?>> classes = new ArrayList<>();
        for (Object object : objects) {
            classes.add(object.getClass());
        }
        return classes;
    }
}
