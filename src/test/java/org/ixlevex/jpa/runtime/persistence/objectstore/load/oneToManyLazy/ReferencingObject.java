/*
 * A JPA entity with an id, a description and two lazily fetched one-to-many sets, one of
 * ReferencedObjectA and one of ReferencedObjectB, used as the parent whose collections load on
 * demand.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToManyLazy;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
@DiscriminatorValue("REF")
public class ReferencingObject {

	private Long id;

	@Id
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private String description;
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The set starts empty, so a new instance never returns a null collection; the setter replaces
	 * the set itself and does not copy into it.
	 */
	private Set<ReferencedObjectA> referencedObjectAs = new HashSet<ReferencedObjectA>();

	/**
	 * With LAZY fetch on both sets, JPA may defer loading the members until a set is accessed.
	 */
	@OneToMany(fetch=FetchType.LAZY)
	public Set<ReferencedObjectA> getReferencedObjectAs() {
		return referencedObjectAs;
	}

	public void setReferencedObjectAs(Set<ReferencedObjectA> referencedObjects) {
		this.referencedObjectAs = referencedObjects;
	}

	private Set<ReferencedObjectB> referencedObjectBs = new HashSet<ReferencedObjectB>();

	@OneToMany(fetch=FetchType.LAZY)
	public Set<ReferencedObjectB> getReferencedObjectBs() {
		return referencedObjectBs;
	}

	public void setReferencedObjectBs(Set<ReferencedObjectB> referencedObjects) {
		this.referencedObjectBs = referencedObjects;
	}

	@Override
	public String toString() {
		// Only the id appears in the text, so two instances with the same id print alike.
		return MessageFormat.format("id: {0}", new Object[] { id });
	}

}
