// Stand-in for the host framework's ArrayUtils: only what the back end calls.
package org.nakedobjects.metamodel.commons.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static <T> List<T> concat(T[] array, List<T> list) {
        List<T> result = new ArrayList<>(Arrays.asList(array));
        result.addAll(list);
        return result;
    }
}
