// Stand-in for the host framework's SpecificationLoaderAware: only what the back end calls.
package org.nakedobjects.metamodel.specloader;

public interface SpecificationLoaderAware {
    void setSpecificationLoader(SpecificationLoader specificationLoader);
}
