/*
 * Owning side of two lazy one-to-one associations, so this entity's table carries the foreign-key
 * columns for both A and B. The inverse sides name these properties in their mappedBy. Because @Id
 * is on a getter, Hibernate reads and writes every mapped property through the getters and
 * setters. Only the setters here change what is stored for either link.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import java.text.MessageFormat;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/**
 * Owning side: holds the foreign keys of both lazy one-to-ones.
 */
@Entity
@DiscriminatorValue("REF")
public class ReferencingObject {

    private Long id;
    private String description;
    private ReferencingObjectA referencingObjectA;
    private ReferencingObjectB referencingObjectB;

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

    /**
     * No mappedBy, so this property owns the foreign key. LAZY asks Hibernate not to load A
     * together with this object.
     */
    @OneToOne(fetch = FetchType.LAZY)
    public ReferencingObjectA getReferencingObjectA() {
        return referencingObjectA;
    }

    public void setReferencingObjectA(ReferencingObjectA referencingObjectA) {
        this.referencingObjectA = referencingObjectA;
    }

    @OneToOne(fetch = FetchType.LAZY)
    public ReferencingObjectB getReferencingObjectB() {
        return referencingObjectB;
    }

    public void setReferencingObjectB(ReferencingObjectB referencingObjectB) {
        this.referencingObjectB = referencingObjectB;
    }

    @Override
    public String toString() {
        return MessageFormat.format("id: {0}", id);
    }
}
