/*
 * Owning side of the link to ReferencingObject. Its table holds the foreign key, so a load that
 * starts from ReferencingObject finds this row by that key.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import java.text.MessageFormat;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/**
 * Owning side: holds the foreign key that ReferencingObject's mappedBy names.
 */
@Entity
public class ReferencingObjectB {

    private Long id;
    private String description;
    private ReferencingObject referencingObject;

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

    @OneToOne(fetch = FetchType.LAZY)
    public ReferencingObject getReferencingObject() {
        return referencingObject;
    }

    /**
     * This setter is the one whose value Hibernate stores for the link.
     */
    public void setReferencingObject(ReferencingObject referencingObject) {
        this.referencingObject = referencingObject;
    }

    @Override
    public String toString() {
        return MessageFormat.format("id: {0}", id);
    }
}
