/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): what
 * ClientManager does when a client's connection is lost. See CustomClient.
 */
package org.core.bootstrap.client;

public interface ClientOperation {

    /** Called when the watched client lost its connection: connect a new client. */
    void restart();
}
