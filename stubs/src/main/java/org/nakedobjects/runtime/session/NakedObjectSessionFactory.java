// Stand-in for the host framework's NakedObjectSessionFactory: only what the back end calls.
package org.nakedobjects.runtime.session;

import org.nakedobjects.metamodel.authentication.AuthenticationSession;
import org.nakedobjects.metamodel.commons.component.ApplicationScopedComponent;

public interface NakedObjectSessionFactory extends ApplicationScopedComponent {
    NakedObjectSession openSession(AuthenticationSession authenticationSession);
}
