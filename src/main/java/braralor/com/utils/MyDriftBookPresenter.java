/*
 * Cooldown starts its timer when it is constructed, so the first isReady call succeeds only after
 * one full period.
 */
package braralor.com.utils;

/**
 * Holds the cooldown that paces SyncGate.
 */
public class MyDriftBookPresenter {

    /**
     * Ready once per period: isReady is true when a period has passed since the cooldown was made
     * or last reported ready.
     */
    public static class Cooldown {
        private final long period;
        private long last = System.currentTimeMillis();

        public Cooldown(long period) {
            this.period = period;
        }

        public synchronized boolean isReady() {
            long now = System.currentTimeMillis();
            // Only a true result restarts the period, so polling does not delay readiness. With a
            // period of 1000, calls at 500 and 1200 ms give false and then true.
            if (now - last < period) {
                return false;
            }
            last = now;
            return true;
        }
    }
}
