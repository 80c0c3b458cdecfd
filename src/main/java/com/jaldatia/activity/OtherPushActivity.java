/*
 * Receives notification-click messages through the Umeng push base activity. After the default
 * handling, it logs the intent's body extra at error level with a fixed prefix, but only when that
 * body is neither empty nor only whitespace.
 */
package com.jaldatia.activity;

import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.umeng.message.UmengNotifyClickActivity;

public class OtherPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String msg = intent.getStringExtra("body");
        if (!StringUtils.isTrimEmpty(msg)) {
            LogUtils.e("小米渠道推送未置:" + msg);
        }
    }
}
