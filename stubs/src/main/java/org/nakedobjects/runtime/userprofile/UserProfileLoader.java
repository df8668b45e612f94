// Stand-in for the host framework's UserProfileLoader: only what the back end calls.
package org.nakedobjects.runtime.userprofile;

import org.nakedobjects.metamodel.authentication.AuthenticationSession;

public interface UserProfileLoader {
    UserProfile getProfile(AuthenticationSession session);
}
