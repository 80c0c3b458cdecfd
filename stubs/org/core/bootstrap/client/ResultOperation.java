/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): the outcome
 * of CustomClient.send, on the client's thread. See CustomClient.
 */
package org.core.bootstrap.client;

public interface ResultOperation {

    /** The relay took the message; the argument is its msgId. */
    void doInSuccess(String msgId);

    /** The message could not be sent; the argument says why. */
    void doInFailed(String reason);
}
