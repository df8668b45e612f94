// Stand-in for the host framework's UserProfile: only what the back end calls.
package org.nakedobjects.runtime.userprofile;

public interface UserProfile {
}
