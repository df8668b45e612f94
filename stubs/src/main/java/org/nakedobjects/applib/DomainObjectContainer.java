// Stand-in for the host framework's DomainObjectContainer: only what the back end calls.
package org.nakedobjects.applib;

public class DomainObjectContainer {
}
