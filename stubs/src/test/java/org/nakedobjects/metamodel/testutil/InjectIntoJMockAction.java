// Stand-in for the host framework's InjectIntoJMockAction: only what the back end's tests call.
package org.nakedobjects.metamodel.testutil;

import java.lang.reflect.Method;

import org.hamcrest.Description;
import org.jmock.api.Action;
import org.jmock.api.Invocation;

/** Answers a mocked injectInto(candidate) by passing the mock to each of the candidate's setters that takes it. */
public class InjectIntoJMockAction implements Action {
    public void describeTo(Description description) {
        description.appendText("inject self into candidate");
    }

    public Object invoke(Invocation invocation) throws Throwable {
        Object candidate = invocation.getParameter(0);
        Object injectable = invocation.getInvokedObject();
        for (Method method : candidate.getClass().getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(injectable)) {
                method.invoke(candidate, injectable);
            }
        }
        return null;
    }
}
