/*
 * Holds listener interfaces; DownloadListener2 carries only a no-argument completion signal.
 */
package com.app.tools;

/**
 * Callbacks of the app's long-running work.
 */
public class Callbacks {

    /**
     * Hears that a download has finished.
     */
    public interface DownloadListener2 {
        void onFinished();
    }
}
