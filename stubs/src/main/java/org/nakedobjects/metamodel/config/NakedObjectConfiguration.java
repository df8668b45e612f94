// Stand-in for the host framework's NakedObjectConfiguration: only what the back end calls.
package org.nakedobjects.metamodel.config;

public interface NakedObjectConfiguration {
    String getString(String name);

    String getString(String name, String defaultValue);

    boolean getBoolean(String name, boolean defaultValue);

    String[] getList(String name);
}
