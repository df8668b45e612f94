/*
 * JPA entity at the centre of the tests: an id, a description and two lazy one-to-one links whose
 * foreign keys sit on the other entities' tables.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import java.text.MessageFormat;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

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
     * mappedBy names ReferencingObjectA's referencingObject property as the owning side, so this
     * getter's value is never written to the database from here.
     */
    @OneToOne(fetch = FetchType.LAZY, targetEntity = ReferencingObjectA.class, mappedBy = "referencingObject")
    public ReferencingObjectA getReferencingObjectA() {
        return referencingObjectA;
    }

    public void setReferencingObjectA(ReferencingObjectA referencedObject) {
        this.referencingObjectA = referencedObject;
    }

    @OneToOne(fetch = FetchType.LAZY, targetEntity = ReferencingObjectB.class, mappedBy = "referencingObject")
    public ReferencingObjectB getReferencingObjectB() {
        return referencingObjectB;
    }

    public void setReferencingObjectB(ReferencingObjectB referencedObject) {
        this.referencingObjectB = referencedObject;
    }

    @Override
    public String toString() {
        // MessageFormat formats the Long with grouping, so id 1001 prints as "id: 1,001" in an
        // English locale.
        return MessageFormat.format("id: {0}", id);
    }

}
