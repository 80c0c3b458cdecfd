/*
 * Decides which screen the app opens first. initData calls isGuideShown on a stored preference.
 * While that returns true, the user must accept an agreement dialog and then a permission dialog
 * before navigateNext runs; otherwise navigateNext runs at once. navigateNext posts a delayed
 * message to NavigationHandler, which starts the guide, main or login screen and finishes this
 * one. Granting or denying the permissions both end in navigateNext, and onDestroy drops any
 * pending navigation message.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;

import java.lang.ref.WeakReference;

public class AppStartActivity extends AppBaseActivity {

    /**
     * Message codes read by NavigationHandler; any code other than main or guide leads to login.
     */
    public static final int MSG_GO_MAIN = 1000;
    public static final int MSG_GO_GUIDE = 1001;
    public static final int MSG_GO_LOGIN = 1002;

    /**
     * Set once the agreement is accepted; initData skips the agreement dialog while it is true.
     */
    private boolean agreed = false;
    private AppStartActivity.NavigationHandler navigationHandler = new AppStartActivity.NavigationHandler(this);

    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.user_agreement_dialog_layout, null);
        builder.setView(v);

        final AlertDialog dialog = builder.create();

        TextView tvUserAgreementUrl = (TextView) v.findViewById(R.id.tv_user_agreement);
        tvUserAgreementUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://h5.booksite.example/secret1/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        TextView tvPrivacyPolicyUrl = (TextView) v.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://h5.booksite.example/secret/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        // Disabled until the checkbox is ticked, so the agreement cannot be accepted without it.
        final Button btnNext = (Button) v.findViewById(R.id.btn_next);
        btnNext.setEnabled(false);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = true;
                dialog.dismiss();
                showPermissionDialog();

            }
        });
        final CheckBox btnAgree = (CheckBox) v.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state drives the button: ticking enables it and unticking disables
                // it again.
                if (((CheckBox) v).isChecked()) {
                    btnAgree.setChecked(true);
                    btnNext.setEnabled(true);
                } else {
                    btnAgree.setChecked(false);
                    btnNext.setEnabled(false);
                }
            }
        });
        // Neither back nor an outside touch closes the dialog, so the accept button is the only
        // way forward.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.permission_dialog, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();

        Button ok = v.findViewById(R.id.btn_sure);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The three permission groups are requested together. The result only decides
                // whether a dialog comes first, because both paths reach navigateNext.
                PermissionUtils.permission(
                        PermissionConstants.PHONE,
                        PermissionConstants.STORAGE,
                        PermissionConstants.CAMERA)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                navigateNext();
                            }

                            @Override
                            public void onDenied() {
                                // On denial, the dialog's negative button closes it and then
                                // continues navigation.
                                AddBookDialogs.createPermissionDialog(AppStartActivity.this).onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                    navigateNext();
                                }).show();
                            }
                        })
                        .request();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_start;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initData() {
        setTheme(R.style.AppTheme);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(true);
        // When isGuideShown is true the agreement comes before navigation; otherwise navigation
        // starts directly.
        if (isGuideShown(this, getClass().getName())) {
            if (!agreed)
                showAgreementDialog();
        } else {
            navigateNext();
        }
    }

    /**
     * Returns true unless the stored "guide_activity" value equals "false", ignoring case. A
     * missing value defaults to "", which also gives true. The class name only has to be non-null
     * and non-empty, because the key read is fixed.
     */
    private boolean isGuideShown(Context context, String activityClassName) {
        if (context == null || activityClassName == null
                || "".equalsIgnoreCase(activityClassName)) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "my_pref", Context.MODE_PRIVATE);
        String showGuideActivityClz = sharedPreferences.getString(
                "guide_activity", "");
        return !showGuideActivityClz.equalsIgnoreCase("false");
    }

    @SuppressLint("CheckResult")
    private void navigateNext() {
        // The guide check wins over login state. Otherwise a verified user goes to the main screen
        // and everyone else to login, each after 100 ms.
        if (isGuideShown(this, getClass().getName()))
            navigationHandler.sendEmptyMessageDelayed(MSG_GO_GUIDE, 100);

        else {
            if (AppCache.isVerifiedUser())
                navigationHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 100);
            else
                navigationHandler.sendEmptyMessageDelayed(MSG_GO_LOGIN, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so a navigation posted in the last 100 ms cannot start a
        // screen after this one is destroyed.
        navigationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly. For each message it starts the matching screen and finishes this
     * activity, but only while the reference is still set.
     */
    private class NavigationHandler extends Handler {
        private final WeakReference<AppStartActivity> activityRef;

        public NavigationHandler(AppStartActivity activity) {
            activityRef = new WeakReference<AppStartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GO_MAIN) {
                if (activityRef.get() != null) {
                    activityRef.get().startActivity(
                            new Intent(AppStartActivity.this,
                                    GuideActivity.MainActivity.class));
                    AppStartActivity.this.finish();
                }
            } else if (msg.what == MSG_GO_GUIDE) {
                if (activityRef.get() != null) {
                    activityRef.get().startActivity(
                            new Intent(AppStartActivity.this,
                                    GuideActivity.class));
                    AppStartActivity.this.finish();
                }
            } else {
                if (activityRef.get() != null) {
                    activityRef.get().startActivity(
                            new Intent(AppStartActivity.this,
                                    com.jaldatia.module.auth.LoginActivity.class));
                    AppStartActivity.this.finish();
                }
            }
        }
    }
}
