// Stand-in for the host framework's InstallerAbstract: only what the back end calls.
package org.nakedobjects.runtime.installers;

import org.nakedobjects.metamodel.config.ConfigurationBuilder;
import org.nakedobjects.metamodel.config.NakedObjectConfiguration;

public abstract class InstallerAbstract {
    private ConfigurationBuilder configurationBuilder;

    public void setConfigurationBuilder(ConfigurationBuilder configurationBuilder) {
        this.configurationBuilder = configurationBuilder;
    }

    public NakedObjectConfiguration getConfiguration() {
        return configurationBuilder.getConfiguration();
    }
}
