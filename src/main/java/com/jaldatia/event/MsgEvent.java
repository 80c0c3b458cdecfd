/*
 * Carries one Bundle, fixed at construction; getBundle returns that same reference, not a copy.
 */
package com.jaldatia.event;

import android.os.Bundle;

/**
 * 新消息事件
 */
public class MsgEvent {

    private Bundle bundle;

    public MsgEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
