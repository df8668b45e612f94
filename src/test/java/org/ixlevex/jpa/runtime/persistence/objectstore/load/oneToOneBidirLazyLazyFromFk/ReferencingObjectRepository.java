/*
 * A repository registered as a service by Fixture; its one finder does no lookup.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromFk;

import java.util.ArrayList;
import java.util.List;

public class ReferencingObjectRepository {

	public List<ReferencingObject> allWithSomeStringEqualTo(
			String someString) {
		// Every call returns a new empty list, whatever someString holds.
		return new ArrayList<ReferencingObject>();
	}

}
