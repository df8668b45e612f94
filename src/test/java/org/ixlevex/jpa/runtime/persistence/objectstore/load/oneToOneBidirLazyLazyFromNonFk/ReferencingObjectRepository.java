/*
 * Service registered with the session in Fixture; its one query always returns a new empty list.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneBidirLazyLazyFromNonFk;

import java.util.ArrayList;
import java.util.List;

public class ReferencingObjectRepository {

    public List<ReferencingObject> allWithSomeStringEqualTo(String someString) {
        return new ArrayList<ReferencingObject>();
    }

}
