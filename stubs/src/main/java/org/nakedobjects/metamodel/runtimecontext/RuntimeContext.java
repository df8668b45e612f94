// Stand-in for the host framework's RuntimeContext: only what the back end calls.
package org.nakedobjects.metamodel.runtimecontext;

import org.nakedobjects.metamodel.adapter.NakedObject;

public interface RuntimeContext {
    NakedObject adapterFor(Object pojo);
}
