/*
 * Replaces AudioRecord's native minimum-buffer query with a fixed 4096 bytes, whatever the rate,
 * channel count and format.
 */
package com.jaldatia.test;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The microphone under Robolectric: its own AudioRecord shadow gives a stereo minimum buffer
 * (22050 bytes) that holds no whole number of frames, which AudioRecord's constructor refuses; a
 * device gives whole frames. This one gives whole frames and leaves the recorder silent.
 */
@Implements(AudioRecord.class)
public class ShadowMicrophone {

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        // 4096 holds whole frames of 1 to 8 bytes: stereo 16-bit gives 1024 frames, where 22050
        // leaves 2 bytes over.
        return 4096;
    }
}
