/*
 * Hosts SystemFragment and keeps the message badge in step with what has been read. On create it
 * clears the unread tips of the invite-type sessions. On destroy it posts a MainEvent that asks
 * for the badge count to be refreshed, so the count drops once the page is left.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.MsgManager;
import com.app.activity.BaseActivity;
import com.database.DBHelper;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.event.MainEvent;
import com.velsanor.fragment.SystemFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The system messages: the friend requests this user received (SystemFragment). Opening it marks
 * their session read.
 */
public class SystemMessageActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ((TextView) findViewById(R.id.top_bar_content)).setText("系统消息");
        ((Button) findViewById(R.id.top_bar_next)).setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs on every create, including a re-create after rotation, and it runs before the list
        // is shown.
        DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, MsgManager.PUSH_INVITE);
        // After a configuration change the fragment manager restores the fragment by itself.
        // Adding it again here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.system_message_container, new SystemFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Posted on every exit, whatever happened on the page, so the badge always reflects the
        // tips cleared above.
        EventBus.getDefault().post(new MainEvent().setRefreshMsgBadgeCount(true));
        super.onDestroy();
    }
}
