// Stand-in for the host framework's OidGenerator: only what the back end calls.
package org.nakedobjects.runtime.persistence.oidgenerator;

import org.nakedobjects.metamodel.adapter.oid.Oid;

public interface OidGenerator {
    Oid createTransientOid(Object pojo);
}
