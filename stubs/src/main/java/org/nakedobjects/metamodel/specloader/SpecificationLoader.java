// Stand-in for the host framework's SpecificationLoader: only what the back end calls.
package org.nakedobjects.metamodel.specloader;

import java.util.Collection;

import org.nakedobjects.metamodel.commons.component.ApplicationScopedComponent;
import org.nakedobjects.metamodel.commons.component.Injectable;
import org.nakedobjects.metamodel.spec.NakedObjectSpecification;

public interface SpecificationLoader extends ApplicationScopedComponent, Injectable {
    NakedObjectSpecification loadSpecification(Class<?> cls);

    Collection<NakedObjectSpecification> allSpecifications();
}
