// Stand-in for the host framework's AuthorizationManager: only what the back end calls.
package org.nakedobjects.runtime.authorization;

public interface AuthorizationManager {
}
