// Stand-in for the host framework's AuthenticationManager: only what the back end calls.
package org.nakedobjects.runtime.authentication;

public interface AuthenticationManager {
}
