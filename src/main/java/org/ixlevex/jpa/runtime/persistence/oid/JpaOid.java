/*
 * Identifies an entity by class, key and transient flag, and all three take part in equality,
 * hashing and printing. Transient keys come from one static counter, which every caller of
 * createTransient shares. The counter increments under the class lock, so no two transient oids of
 * a JVM receive the same number.
 */
package org.ixlevex.jpa.runtime.persistence.oid;

import java.io.Serializable;
import java.util.Objects;

import org.nakedobjects.metamodel.adapter.oid.Oid;

/**
 * The identity of an entity: its class and primary key. A transient oid holds a number from a
 * counter in place of the key, until the entity is saved.
 */
public class JpaOid implements Oid {

    /**
     * Starts at 0 and is pre-incremented, so the first transient key is 1. testReset makes the
     * next key 1 again.
     */
    private static long nextTransientKey;

    private final Class<?> type;
    private final Serializable primaryKey;
    private final boolean isTransient;

    public static JpaOid createPersistent(final Class<?> type, final Serializable primaryKey) {
        return new JpaOid(type, primaryKey, false);
    }

    public static synchronized JpaOid createTransient(final Class<?> type) {
        // For example, after testReset two calls give keys 1 and then 2. Synchronisation keeps
        // concurrent callers from getting the same number.
        return new JpaOid(type, ++nextTransientKey, true);
    }

    public static synchronized void testReset() {
        nextTransientKey = 0;
    }

    private JpaOid(final Class<?> type, final Serializable primaryKey, final boolean isTransient) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.isTransient = isTransient;
    }

    public Class<?> getType() {
        return type;
    }

    public Serializable getPrimaryKey() {
        return primaryKey;
    }

    public boolean isTransient() {
        return isTransient;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof JpaOid)) {
            return false;
        }
        final JpaOid that = (JpaOid) other;
        // (Foo, 1L, false) and (Foo, 1L, true) are not equal, and neither are keys 1L and 1 (Long
        // against Integer), because the key's own equals decides.
        return type.equals(that.type) && primaryKey.equals(that.primaryKey) && isTransient == that.isTransient;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal oids always hash alike.
        return Objects.hash(type, primaryKey, isTransient);
    }

    @Override
    public String toString() {
        // For example, a transient oid prints as the class name, then ":3 (transient)".
        return type.getName() + ":" + primaryKey + (isTransient ? " (transient)" : "");
    }
}
