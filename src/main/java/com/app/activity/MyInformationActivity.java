/*
 * Shows the signed-in user's profile summary over a translucent background. The data is loaded
 * from the local database in onStart and redrawn when an "update_myself_fragment" broadcast
 * arrives. Clicks on the avatar, the signature and the menu rows open other screens. The signature
 * editor's result comes back through onActivityResult, which saves the text to the server through
 * AccountSaver and then in the local row. The back key, or a touch that no view consumes, closes
 * the screen with a slide animation. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.view.RoundImageView;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.velsanor.activities.EditUserInfoActivity;
import com.velsanor.activities.MyPersonalInfoActivity;
import com.velsanor.activities.ShareAPPActivity;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView headImage;
    private TextView nicknameView,signatureView,ringNumView,footNumView;
    private UserInfo user;
    private MyInformationActivity thisActivity;
    /**
     * Identifies the signature editor's result in onActivityResult.
     */
    final int requestCode=15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        thisActivity = this;
        RelativeLayout rela=(RelativeLayout)findViewById(R.id.layout_pop_dialog_my);
        // Drawable alpha runs from 0 to 255, so 100 is about 39% opacity.
        rela.getBackground().setAlpha(100);
        initViews();
        registerUserReceiver();
    }

    private void initViews() {
        headImage = (RoundImageView) findViewById(R.id.fragment_me_head);
        nicknameView = (TextView) findViewById(R.id.fragment_me_nike);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        ringNumView=(TextView) findViewById(R.id.tv_ring_num);
        footNumView=(TextView)findViewById(R.id.tv_myfoot_num);
        headImage.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        findViewById(R.id.fragment_me_ll_card).setOnClickListener(this);
        findViewById(R.id.fragment_me_ringcomment).setOnClickListener(this);
        findViewById(R.id.linear_me_foot).setOnClickListener(this);
        findViewById(R.id.fragment_me_mypoint).setOnClickListener(this);
        findViewById(R.id.linear_me_ring).setOnClickListener(this);
        findViewById(R.id.fragment_me_foot).setOnClickListener(this);
        findViewById(R.id.fragment_me_ll_Curriculum).setOnClickListener(this);
        findViewById(R.id.rl_to_setting).setOnClickListener(this);
        findViewById(R.id.linear_me_info).setOnClickListener(this);
    }

    private void registerUserReceiver() {
        userReceiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_myself_fragment");
        registerReceiver(userReceiver, intentFilter);
    }
    @Override
    protected void onStart() {
        super.onStart();
            // Reloads on every onStart, so edits made on other screens show on return. A missing
            // row leaves the views as they were.
            user = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
            if (null != user) {
                showUserInfo(user);
            }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userReceiver);
    }

    /**
     * A placeholder is shown when the signature is empty. The two count views are made visible
     * only for a non-empty value other than "0"; this method never hides them again.
     */
    private void showUserInfo(UserInfo user) {
        if(!DataUtil.isEmpty(user.getPhotoPath())){
            ImageLoader2.displayImage(user.getPhotoPath(), headImage);
        }
        nicknameView.setText(user.getUserName());
        if(!DataUtil.isEmpty(user.getDesignInfo())){
            signatureView.setText(user.getDesignInfo());
        } else {
            signatureView.setText("这个人很懒，什么都没留下");
        }
        if(!DataUtil.isEmpty(user.getRingthemeNumber())&&!user.getRingthemeNumber().equals("0")){
            ringNumView.setVisibility(View.VISIBLE);
            ringNumView.setText(user.getRingthemeNumber());
        }
       if(!DataUtil.isEmpty(user.getFeeNumber())&&!user.getFeeNumber().equals("0")){
            footNumView.setVisibility(View.VISIBLE);
            footNumView.setText(user.getFeeNumber());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called before the back key reaches super, and the slide animation overrides
        // the default transition.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return super.onTouchEvent(event);
    }

    public static void start(Activity atv) {
        Intent intent = new Intent(atv, MyInformationActivity.class);
        atv.startActivity(intent);
        atv.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_me_head:
                MyPersonalInfoActivity.start(thisActivity);
                break;
            case R.id.tv_signature:
                // Editing the signature needs a loaded user to supply the current text.
                if (null == user) {
                    break;
                }
                EditUserInfoActivity.startForResult(thisActivity,user.getDesignInfo(),requestCode,4);
                break;
            case R.id.fragment_me_ll_card:
                startActivity(new Intent(thisActivity, IdCardActivity.class));
                break;
            case R.id.fragment_me_ringcomment:
                MyRingCommentActivity.launch(thisActivity);
                break;
            case R.id.linear_me_foot:
                // Empty strings are passed when no user is loaded or a field is empty.
                String photoPath = "";
                if (null != user && !DataUtil.isEmpty(user.getPhotoPath())) {
                    photoPath = user.getPhotoPath();
                }
                String userName = "";
                if (null != user && !DataUtil.isEmpty(user.getUserName())) {
                    userName = user.getUserName();
                }
                PersionActivity.start(thisActivity, photoPath, userName, AppCache.getPersonId2());
                break;
            case R.id.fragment_me_mypoint:
                MyPointActivity.start(thisActivity);
                break;
            case R.id.linear_me_ring:
                MyRingActivity.start(thisActivity);
                break;
            case R.id.fragment_me_foot:
                FootActivityActivity.start(thisActivity);
                break;
            case R.id.fragment_me_ll_Curriculum:
                startActivity(new Intent(thisActivity,ShareAPPActivity.class));
                break;
            case R.id.rl_to_setting:
                NavigationHelper.navigate("/activity/SettingActivity");
                break;
            case R.id.linear_me_info:
                 MyPersonInfoDetailActivity.start(thisActivity,AppCache.getPersonId2());
                break;
        }
    }


    private UserInfoReceiver userReceiver;

    /**
     * Refreshes only after onStart has loaded a user; with no user loaded, the broadcast changes
     * nothing.
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 自己修改信息
           if (null != user) {
                user = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
            }
          if (null != user) {
                showUserInfo(user);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result is ignored, including request code 3.
        if (resultCode!= RESULT_OK){
            return;
        }
        if(requestCode==this.requestCode){
            if(null!= data){
                // Requires the "edit_sign" extra when data is present; the text is trimmed before
                // saving.
                final String signature=data.getStringExtra("edit_sign").toString().trim();
                AccountSaver.updateField(thisActivity, "https://app.campus.example/userCenter/API/v3/person/updateDesignInfo.do", "designInfo", signature, new AccountSaver.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // Runs after the server save. It requires user to be non-null, updates the
                        // local row matched by personId, and redraws.
                        user.setDesignInfo(signature);
                        user.updateAll("personId=?", user.getPersonId());
                        showUserInfo(user);
                    }
                });
            }
        }else if(requestCode==3){
            // Reloads user from the database without redrawing the views.
            user = DBHelper.getInstance().find(UserInfo.class, "personId=?", AppCache.getPersonId2());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
