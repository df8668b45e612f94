/*
 * Owner entity whose table carries the key columns for both references. Loading it by id makes
 * Hibernate run the owner's own select first. It then runs one extra select for each reference
 * whose key is set, unless that target is already in the session. Since @Id sits on getId, the
 * provider fills the object through these setters.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

import java.text.MessageFormat;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Holds the foreign keys of two eager one-to-ones, fetched by a second select.
 */
@Entity
@DiscriminatorValue("REF")
public class ReferencingObject {

    private Long id;
    private String description;
    private ReferencedObjectA referencedObjectA;
    private ReferencedObjectB referencedObjectB;

    @Id
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @OneToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    public ReferencedObjectA getReferencedObjectA() {
        return referencedObjectA;
    }

    public void setReferencedObjectA(ReferencedObjectA referencedObjectA) {
        this.referencedObjectA = referencedObjectA;
    }

    /**
     * Mapped in the same way as A, so its key column defaults to referencedObjectB_id.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    public ReferencedObjectB getReferencedObjectB() {
        return referencedObjectB;
    }

    public void setReferencedObjectB(ReferencedObjectB referencedObjectB) {
        this.referencedObjectB = referencedObjectB;
    }

    @Override
    public String toString() {
        return MessageFormat.format("id: {0}", id);
    }
}
