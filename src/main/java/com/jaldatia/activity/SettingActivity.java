/*
 * Settings screen. Three switches (message notice, sound, vibrate) are backed by per-user SPHelper
 * flags. Rows lead to logout, about us and password change, and a version tip shows when the
 * server reports a newer version. Switch changes reach two handlers: the Rx checkedChanges
 * subscriptions set up in initView, and click through the view binder. Both write the flags, but
 * the subscriptions key them by QYApplication.getCurrentUserId() and click keys them by
 * AppCache.getPersonId(). loadData requests upgrade info, and the result arrives in
 * showUpgradeInfo.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.QYApplication;
import com.blankj.utilcode.util.AppUtils;
import com.database.SPHelper;
import com.database.bean.AppUpdateInfo;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.velsanor.activities.AboutQyActivity;
import com.velsanor.activities.UpdatePwdActivity;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.AppUpgradeContract;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.module.im.ImManager;
import com.jaldatia.presenter.AppUpgradePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/SettingActivity")
public class SettingActivity extends AppBaseActivity implements AppUpgradeContract.IView {

    @Bind(R.id.receive_msg_notice_sc)
    SwitchCompat mReceiveMsgNoticeSc;
    @Bind(R.id.sound_sc)
    SwitchCompat mSoundSc;
    @Bind(R.id.vibrate_sc)
    SwitchCompat mVibrateSc;
    @Bind(R.id.version_tips_tv)
    TextView mVersionTipsTv;
    @Bind(R.id.notice_setting_ll)
    LinearLayout mNoticeSettingLl;

    private AppUpgradeContract.Presenter presenter;
    /**
     * A default-constructed instance passed to AboutQyActivity.start when the about-us row is
     * tapped.
     */
    private AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
    /**
     * 初始化View
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    public void initView() {
        NavigationHelper.initToolbar(this, "设置");
        presenter = new AppUpgradePresenter(this);

        // Switch states are loaded from the stored flags before any subscription exists, so these
        // calls reach no Rx handler.
        mReceiveMsgNoticeSc.setChecked(SPHelper.getNewMsgFlagNotify(QYApplication.getCurrentUserId()));
        mSoundSc.setChecked(SPHelper.getNewMsgComVoiceFlag(QYApplication.getCurrentUserId()));
        mVibrateSc.setChecked(SPHelper.getNewMsgVibratorFlag(QYApplication.getCurrentUserId()));

        // The sound and vibrate row is shown only while the master switch is on.
        mNoticeSettingLl.setVisibility(mReceiveMsgNoticeSc.isChecked() ? View.VISIBLE : View.GONE);

        // checkedChanges emits the current state on subscribe. skipInitialValue drops that
        // emission so opening the screen rewrites no flags.
        Observable<Boolean> receiveMsgNoticeSCSub = RxCompoundButton.checkedChanges(mReceiveMsgNoticeSc).skipInitialValue();
        Observable<Boolean> soundSCSub = RxCompoundButton.checkedChanges(mSoundSc).skipInitialValue();
        Observable<Boolean> vibrateSCSub = RxCompoundButton.checkedChanges(mVibrateSc).skipInitialValue();

        receiveMsgNoticeSCSub.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onChecked(aBoolean);

            }

            // The master handler copies its value to both child switches, sets row visibility,
            // then writes all three flags with the same value.
            public void onChecked(Boolean b) throws Exception {
                mSoundSc.setChecked(b);
                mVibrateSc.setChecked(b);
                mNoticeSettingLl.setVisibility(b ? View.VISIBLE : View.GONE);
                SPHelper.setNewMsgFlagNotify(QYApplication.getCurrentUserId(), b);
                SPHelper.setNewMsgComVoiceFlag(QYApplication.getCurrentUserId(), b);
                SPHelper.setNewMsgVibratorFlag(QYApplication.getCurrentUserId(), b);
            }
        });
        soundSCSub.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onChecked(aBoolean);
            }

            public void onChecked(Boolean b) throws Exception {
                SPHelper.setNewMsgComVoiceFlag(QYApplication.getCurrentUserId(), b);
                // The master switch is recomputed as sound OR vibrate. For example, with sound off
                // and vibrate on, master stays on and the row stays visible.
                mReceiveMsgNoticeSc.setChecked(mSoundSc.isChecked() || mVibrateSc.isChecked());
                mNoticeSettingLl.setVisibility(mReceiveMsgNoticeSc.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        vibrateSCSub.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onChecked(aBoolean);
            }

            public void onChecked(Boolean b) throws Exception {
                SPHelper.setNewMsgVibratorFlag(QYApplication.getCurrentUserId(), b);
                mReceiveMsgNoticeSc.setChecked(mSoundSc.isChecked() || mVibrateSc.isChecked());
                mNoticeSettingLl.setVisibility(mReceiveMsgNoticeSc.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        checkAppUpgrade();
    }

    /**
     * 获取布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The result of this request comes back through showUpgradeInfo.
     */
    @SuppressLint("CheckResult")
    private void checkAppUpgrade() {
        Map<String, String> map = new HashMap<>(16);
        map.put("terminal", "02");
        map.put("schoolCode", "public");
        presenter.checkUpgrade(map);
    }

    private void showLogoutDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("退出登录后你将无法收到消息,确定退出吗？")
                .positiveText("确定退出")
                .negativeText("我再想想")
                .positiveColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Order: clear the cached user and stored target id, navigate to the main
                        // screen, log out of IM, then close this screen.
                        AppCache.clearUser();
                        SPHelper.removeTargetUserId();
                        NavigationHelper.navigate("/activity/MainActivity");
                        ImManager.logout();
                        finish();
                    }
                }).show();
    }

    /**
     * Handles taps from the six views wired by the binder. Taps on the switches also trigger the
     * checkedChanges subscriptions, so the same flags are written here a second time.
     */
    @OnClick({R.id.logout_cl, R.id.about_us_cl, R.id.update_pwd_cl, R.id.receive_msg_notice_sc, R.id.sound_sc, R.id.vibrate_sc})
    public void click(View view) {
        boolean checked;
        switch (view.getId()) {
            case R.id.logout_cl:
                showLogoutDialog();
                break;
            case R.id.about_us_cl:
                AboutQyActivity.start(this, 0, appUpdateInfo);
                break;
            case R.id.update_pwd_cl:
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.receive_msg_notice_sc:
                // isChecked already holds the post-tap state, because the switch toggles itself
                // before its click listener runs.
                checked = mReceiveMsgNoticeSc.isChecked();
                SPHelper.setNewMsgFlagNotify(AppCache.getPersonId(), checked);
                SPHelper.setNewMsgComVoiceFlag(AppCache.getPersonId(), checked);
                SPHelper.setNewMsgVibratorFlag(AppCache.getPersonId(), checked);
                break;
            case R.id.sound_sc:
                checked = mSoundSc.isChecked();
                SPHelper.setNewMsgComVoiceFlag(AppCache.getPersonId(), checked);
                break;
            case R.id.vibrate_sc:
                checked = mVibrateSc.isChecked();
                SPHelper.setNewMsgVibratorFlag(AppCache.getPersonId(), checked);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUpgradeInfo(AppUpgradeInfoEntity entity) {
        // Integer.valueOf throws NumberFormatException if getSysVer is not numeric. For example,
        // installed 12 and server "13" shows the tip, while equal codes hide it.
        if (AppUtils.getAppVersionCode() < Integer.valueOf(entity.getSysVer())) {
            mVersionTipsTv.setVisibility(View.VISIBLE);
        } else {
            mVersionTipsTv.setVisibility(View.GONE);
        }
    }
}
