// Stand-in for the host framework's AuthenticationSession: only what the back end calls.
package org.nakedobjects.metamodel.authentication;

public interface AuthenticationSession {
}
