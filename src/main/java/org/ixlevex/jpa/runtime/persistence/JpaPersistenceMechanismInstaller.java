/*
 * Builds the JPA persistence session factory around an adapter factory whose class is chosen by
 * name from the configuration. Only the adapter factory depends on the configuration here; the
 * deployment type is accepted but not read.
 */
package org.ixlevex.jpa.runtime.persistence;

import org.nakedobjects.runtime.installers.InstallerAbstract;
import org.nakedobjects.runtime.persistence.adapterfactory.AdapterFactory;
import org.nakedobjects.runtime.persistence.adapterfactory.pojo.PojoAdapterFactory;
import org.nakedobjects.runtime.system.DeploymentType;

/**
 * Installs the JPA persistence mechanism. The adapter factory is the one the configuration names
 * under nakedobjects.persistor.adapter-factory, PojoAdapterFactory by default.
 */
public class JpaPersistenceMechanismInstaller extends InstallerAbstract {

    public JpaPersistenceSessionFactory createPersistenceSessionFactory(final DeploymentType deploymentType) {
        // When the key is unset and the configuration returns the supplied default,
        // PojoAdapterFactory is loaded.
        final String adapterFactoryClassName = getConfiguration().getString(
                "nakedobjects.persistor.adapter-factory", PojoAdapterFactory.class.getName());
        try {
            // The named class needs an accessible no-argument constructor. A missing class or
            // constructor, or a constructor that throws, ends in the IllegalStateException below.
            // A class that is not an AdapterFactory fails the cast with a ClassCastException,
            // which is not wrapped.
            final AdapterFactory adapterFactory = (AdapterFactory) Class.forName(adapterFactoryClassName)
                    .getDeclaredConstructor().newInstance();
            return new JpaPersistenceSessionFactory(adapterFactory);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create adapter factory " + adapterFactoryClassName, e);
        }
    }
}
