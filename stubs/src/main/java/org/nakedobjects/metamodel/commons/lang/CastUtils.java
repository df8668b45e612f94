// Stand-in for the host framework's CastUtils: only what the back end calls.
package org.nakedobjects.metamodel.commons.lang;

import java.util.List;

public final class CastUtils {
    private CastUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> cast(List<?> list) {
        return (List<T>) list;
    }
}
