/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): watches a
 * started CustomClient and, when its connection is lost without release(), calls the operation's
 * restart() a few seconds later. See CustomClient.
 */
package org.core.bootstrap.client;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClientManager {

    private static final ClientManager INSTANCE = new ClientManager();
    private static final long RESTART_SECONDS = 5;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-restart");
        t.setDaemon(true);
        return t;
    });

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public void start(CustomClient client, ClientOperation operation) {
        client.onLost = () -> timer.schedule(operation::restart, RESTART_SECONDS, TimeUnit.SECONDS);
    }
}
