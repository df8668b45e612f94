/*
 * Hands the adapter manager a transient oid for a new pojo: its runtime class plus the next number
 * of JpaOid's shared counter.
 */
package org.ixlevex.jpa.runtime.persistence.oid;

import org.nakedobjects.metamodel.adapter.oid.Oid;
import org.nakedobjects.runtime.persistence.oidgenerator.OidGenerator;

public class JpaOidGenerator implements OidGenerator {

    public Oid createTransientOid(final Object pojo) {
        return JpaOid.createTransient(pojo.getClass());
    }
}
