// Stand-in for the host framework's ServicesInjector: only what the back end calls.
package org.nakedobjects.metamodel.services;

import java.util.List;

import org.nakedobjects.applib.DomainObjectContainer;
import org.nakedobjects.metamodel.commons.component.Injectable;

public class ServicesInjector implements Injectable {
    private final DomainObjectContainer container = new DomainObjectContainer();

    /**
     * Ignores the services list, unlike the framework's injector, which keeps them.
     */
    public ServicesInjector(List<Object> services) {
    }

    public DomainObjectContainer getContainer() {
        return container;
    }

    public void injectInto(Object candidate) {
        if (candidate instanceof ServicesInjectorAware aware) {
            aware.setServicesInjector(this);
        }
    }
}
