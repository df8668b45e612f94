// Stand-in for the host framework's Ensure: only what the back end calls.
package org.nakedobjects.metamodel.commons.ensure;

import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;

public final class Ensure {
    private Ensure() {
    }

    public static <T> void ensureThatState(T object, Matcher<T> matcher) {
        if (!matcher.matches(object)) {
            throw new IllegalStateException("expected " + StringDescription.toString(matcher) + " but was " + object);
        }
    }
}
