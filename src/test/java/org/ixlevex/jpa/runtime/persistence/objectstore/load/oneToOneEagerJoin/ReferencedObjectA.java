/*
 * Target entity of the joined referencedObjectA one-to-one. Fixture saves one row of it, with id
 * 2002 and description referenced A.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import java.text.MessageFormat;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ReferencedObjectA {

    private Long id;
    private String description;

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

    @Override
    public String toString() {
        // Locale grouping makes the seeded key show as id: 2,002.
        return MessageFormat.format("id: {0}", id);
    }
}
