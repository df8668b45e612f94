// Stand-in for the host framework's DeploymentType: only what the back end calls.
package org.nakedobjects.runtime.system;

public enum DeploymentType {
    EXPLORATION
}
