/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): receives
 * the messages that reach a CustomClient. See CustomClient.
 */
package org.core.bootstrap.client;

import org.core.bootstrap.property.Message;

public interface MessageListener {

    /** A message for this client, on the client's reading thread. */
    void read(Message message);
}
