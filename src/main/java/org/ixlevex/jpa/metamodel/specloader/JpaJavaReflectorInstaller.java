package org.ixlevex.jpa.metamodel.specloader;

import org.nakedobjects.metamodel.specloader.JavaReflector;
import org.nakedobjects.runtime.installers.InstallerAbstract;

/**
 * Installs the reflector that builds the specifications of the domain classes.
 */
public class JpaJavaReflectorInstaller extends InstallerAbstract {

    public JavaReflector createReflector() {
        return new JavaReflector();
    }
}
