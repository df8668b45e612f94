// Stand-in for the host framework's ConfigurationBuilder: only what the back end calls.
package org.nakedobjects.metamodel.config;

public interface ConfigurationBuilder {
    NakedObjectConfiguration getConfiguration();
}
