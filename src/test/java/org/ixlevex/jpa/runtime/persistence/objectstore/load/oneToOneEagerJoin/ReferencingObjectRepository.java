/*
 * Minimal repository in the join-fetch test package, with a single query method.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEagerJoin;

import java.util.ArrayList;
import java.util.List;

public class ReferencingObjectRepository {

	/**
	 * Always returns a new empty list, whatever value is given.
	 */
	public List<ReferencingObject> allWithSomeStringEqualTo(String value) {
		return new ArrayList<ReferencingObject>();
	}

}
