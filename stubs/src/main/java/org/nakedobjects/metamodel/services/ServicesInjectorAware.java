// Stand-in for the host framework's ServicesInjectorAware: only what the back end calls.
package org.nakedobjects.metamodel.services;

public interface ServicesInjectorAware {
    void setServicesInjector(ServicesInjector servicesInjector);
}
