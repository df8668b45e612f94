/*
 * Minimal repository that the fixture registers as a service before seeding.
 */
package org.ixlevex.jpa.runtime.persistence.objectstore.load.oneToOneEager;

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
