// Stand-in for the host framework's MessageBroker: only what the back end calls.
package org.nakedobjects.runtime.transaction.messagebroker;

public interface MessageBroker {
}
