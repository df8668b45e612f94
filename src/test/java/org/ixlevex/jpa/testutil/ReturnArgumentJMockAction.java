/*
 * jMock Action for will(...) clauses: invoke returns the intercepted call's parameter at index n
 * unchanged, and describeTo puts n into expectation messages.
 */
package org.ixlevex.jpa.testutil;

import org.hamcrest.Description;
import org.jmock.api.Action;
import org.jmock.api.Invocation;

/**
 * Answers a mocked call with its argument n (zero-based).
 */
public class ReturnArgumentJMockAction implements Action {

    private final int n;

    public ReturnArgumentJMockAction(final int n) {
        this.n = n;
    }

    public Object invoke(final Invocation invocation) throws Throwable {
        // Nothing checks n against the arity, so a bad index fails only when the mocked call
        // happens.
        return invocation.getParameter(n);
    }

    public void describeTo(final Description description) {
        description.appendText("returns argument " + n);
    }
}
