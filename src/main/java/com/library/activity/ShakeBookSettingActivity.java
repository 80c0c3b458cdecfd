/*
 * Shows two on/off switches for the shake screen's sound and vibration. Both flags are read from
 * SPHelper in onCreate and drawn by refreshSwitches. Each tap flips one flag, updates its image
 * and writes it back to SPHelper at once, where ShakeBookActivity reads it on every shake.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.database.SPHelper;
import com.jaldatia.R;

public class ShakeBookSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView voiceSwitch;
    private ImageView vibratorSwitch;
    /**
     * These defaults are overwritten in onCreate by the stored values before any switch is drawn.
     */
    private boolean voiceOn = true;
    private boolean vibratorOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_book_setting);
        voiceOn = SPHelper.getShakeBookVoiceFlag();
        vibratorOn = SPHelper.getShakeBookVibratorFlag();
        initTopBar();
        voiceSwitch = (ImageView) findViewById(R.id.shake_book_setting_voice_switch);
        vibratorSwitch = (ImageView) findViewById(R.id.shake_book_setting_vibrator_switch);
        voiceSwitch.setOnClickListener(this);
        vibratorSwitch.setOnClickListener(this);
        // Must run after the views are found, because it sets their images from the loaded flags.
        refreshSwitches();
    }

    private void refreshSwitches() {
        if (voiceOn)
            voiceSwitch.setImageResource(R.drawable.ic_switch_open);
        else
            voiceSwitch.setImageResource(R.drawable.ic_switch_close);
        if (vibratorOn)
            vibratorSwitch.setImageResource(R.drawable.ic_switch_open);
        else
            vibratorSwitch.setImageResource(R.drawable.ic_switch_close);
    }

    private void initTopBar() {
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        content.setText("设置");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch keeps three things in step: the image, the stored preference and the field
        // that the next tap reads. For example, tapping the voice switch while it is on shows the
        // closed image, stores false and sets voiceOn to false.
        switch (v.getId()) {
            case R.id.shake_book_setting_voice_switch:
                if (voiceOn) {
                    voiceSwitch.setImageResource(R.drawable.ic_switch_close);
                    SPHelper.setShakeBookVoiceFlag(false);
                    voiceOn = false;
                } else {
                    voiceSwitch.setImageResource(R.drawable.ic_switch_open);
                    SPHelper.setShakeBookVoiceFlag(true);
                    voiceOn = true;
                }
                break;
            case R.id.shake_book_setting_vibrator_switch:
                if (vibratorOn) {
                    vibratorSwitch.setImageResource(R.drawable.ic_switch_close);
                    SPHelper.setShakeBookVibratorFlag(false);
                    vibratorOn = false;
                } else {
                    vibratorSwitch.setImageResource(R.drawable.ic_switch_open);
                    SPHelper.setShakeBookVibratorFlag(true);
                    vibratorOn = true;
                }
                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShakeBookSettingActivity.class));
    }
}
