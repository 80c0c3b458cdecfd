package com.app.tools;

/**
 * Callbacks that screens hand to long-running work.
 */
public class Callbacks {

    /** Told when a download has been saved. */
    public interface DownloadListener2 {
        void onFinished();
    }
}
