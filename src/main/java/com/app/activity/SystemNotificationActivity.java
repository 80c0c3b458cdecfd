/*
 * Shows the system notification screen. On creation it clears the unread tips for SessionMsg
 * records through DBHelper, sets the top-bar title and hides the bar's right button. On destroy it
 * posts a MainEvent on the default EventBus asking listeners to refresh the message badge count,
 * so they can recount after the tips were cleared.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.QYApplication;
import com.database.DBHelper;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.event.MainEvent;

import org.greenrobot.eventbus.EventBus;

public class SystemNotificationActivity extends BaseActivity{


    private String className = SystemNotificationActivity.class.getName();
    private ImageView imageView;
    private Button nextButton;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        // Writes the static QYApplication.emptyText, which is application-wide state and stays set
        // after this screen closes.
        QYApplication.emptyText = "系统通知";
        //清除未读提示
        DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 88);
        nextButton = (Button) findViewById(R.id.top_bar_next);
        titleView = (TextView) findViewById(R.id.top_bar_content);
        titleView.setText("系统通知");
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The back area only finishes the screen, and onDestroy then sends the badge refresh.
             finish();
            }
        });
    }

    /**
     * Needs no Intent extras; the screen reads no input from its launcher.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new MainEvent().setRefreshMsgBadgeCount(true));
        super.onDestroy();
    }
}
