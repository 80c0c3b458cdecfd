/*
 * Shows a profile header for the person id held in AppCache and routes taps on its rows to other
 * screens by route path. initView registers with EventBus and creates a PersonalInfoPresenter with
 * this fragment as its view. loadData asks that presenter for the personal info and the system
 * version, and the answers come back through showPersonalInfo and showUpgradeInfo. A posted
 * MeEvent reruns loadData, and onDestroyView unregisters and releases the status bar setup.
 */
package com.jaldatia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.PersonalInfoContract;
import com.jaldatia.entity.AppUpgradeInfoEntity;
import com.jaldatia.entity.PersonalInfoEntity;
import com.jaldatia.event.MeEvent;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.presenter.PersonalInfoPresenter;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements PersonalInfoContract.View2 {
    @Bind(R.id.avatar_civ)
    CircleImageView mAvatarCiv;
    @Bind(R.id.nickname_tv)
    TextView mNicknameTv;
    @Bind(R.id.personal_desc_tv)
    TextView mPersonalDescTv;
    @Bind(R.id.tv_point)
    TextView tv_point;
    /**
     * Set in initView and null until then, so a loadData or onEvent call before initView would
     * fail on it.
     */
    private PersonalInfoContract.Presenter presenter;
    private ImmersionBar immersionBar;
    public static MeFragment newInstance(){
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {

        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        presenter = new PersonalInfoPresenter(this);
        // Kept in a field so that onDestroyView destroys the same ImmersionBar instance that is
        // initialised here.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    @Override
    protected void loadData() {
        // The request reads the person id and device token from AppCache at call time, so posting
        // a MeEvent after those values change refreshes this screen with the new ones.
        Map<String, String> params = new HashMap<>(16);
        params.put("targetPersonId", AppCache.getPersonId2());
        params.put("umDeviceToken", AppCache.getUmengDeviceToken());
        presenter.loadPersonalInfo(params);
        loadPublicConfig();
    }

    /**
     * 加载公共配置
     */
    private void loadPublicConfig() {
        Map<String, String> params = new HashMap<>(16);
        // The terminal and school code are fixed values sent with every version lookup. The answer
        // arrives in showUpgradeInfo.
        params.put("terminal", "02");
        params.put("schoolCode", "public");
        presenter.loadSysVersion(params);
    }


    @OnClick({R.id.id_card_cl,
            R.id.avatar_civ,
            R.id.personal_group_circle_cl, //个人圈子
            R.id.my_wallet_cl, //我的钱包
            R.id.group_circle_dynamci_cl,//圈子动态
            R.id.book_review_cl, //书评
            R.id.personal_footprint_cl, //个人足迹
            R.id.setting_cl,
            R.id.share_cl, //分享应用
            R.id.my_integral_cl,
            R.id.personal_info_cl,
            R.id.receive_address_cl})
    public void click(View view) {
        // A new Bundle is built on each click, but only the personal info, book review and
        // footprint cases fill it. The other cases navigate without extras, and an id outside the
        // switch does nothing.
        Bundle bundle=new Bundle();
        switch (view.getId()) {
            case R.id.personal_info_cl:
                String personId=AppCache.getPersonId2();
                bundle.putString("personId",personId);
                NavigationHelper.navigateWithBundle("/activity/MyPersonInfoDetailActivity",bundle);
                break;
            case R.id.my_wallet_cl:
                NavigationHelper.navigate("/activity/MyWalletActivity");
                break;
            case R.id.personal_group_circle_cl: //个人圈子
                NavigationHelper.navigate("/activity/MyRingActivity");
                break;
            case R.id.group_circle_dynamci_cl: //圈子动态
                NavigationHelper.navigate("/activity/MyRingCommentActivity");
                break;
            case R.id.book_review_cl: //我的书评
                bundle.putString("persionId",AppCache.getPersonId2());
                NavigationHelper.navigateWithBundle("/activity/MyBookCommentNewActivity",bundle);
                break;
            case R.id.personal_footprint_cl: //个人足迹
                bundle.putString("personId",AppCache.getPersonId2());
                NavigationHelper.navigateWithBundle("/activity/PersonalFootprintActivity",bundle);
                break;
            case R.id.share_cl:
                NavigationHelper.navigate("/activity/ShareAPPActivity");
                break;
            case R.id.my_integral_cl:
                NavigationHelper.navigate("/activity/MyPointActivity");
                break;
            case R.id.setting_cl:
                NavigationHelper.navigate("/activity/SettingActivity");
                break;
            case R.id.avatar_civ:
                NavigationHelper.navigate("/activity/MyPersonalInfoActivity");
                break;
            case R.id.id_card_cl:
                NavigationHelper.navigate("/activity/IdCardActivity");
                break;
            case R.id.receive_address_cl:
                NavigationHelper.navigate("/activity/GoodsAddActivity");
                break;
            default:
                break;
        }
    }

    @Override
    public void showPersonalInfo(PersonalInfoEntity personalInfoEntity) {
        // Each field is written only when it is non-empty, so a blank user name, description or
        // photo path leaves whatever the view already shows, from the layout or from an earlier
        // load.
        if (!StringUtils.isEmpty(personalInfoEntity.getUserName())) {
            mNicknameTv.setText(personalInfoEntity.getUserName());
        }
        if (!StringUtils.isEmpty(personalInfoEntity.getDesignInfo())) {
            mPersonalDescTv.setText(personalInfoEntity.getDesignInfo());
        }
        if (!StringUtils.isEmpty(personalInfoEntity.getPhotoPath())) {
            ImageLoader2.load(mAvatarCiv, personalInfoEntity.getPhotoPath());
        }
    }

    @Override
    public void showUpgradeInfo(AppUpgradeInfoEntity appUpgradeInfoEntity) {
        //AppUtils当前应用versioncode（用于校验）
        int versionCode = AppUtils.getAppVersionCode();
        Log.e("sysver",""+appUpgradeInfoEntity.getSysVer());
        // Example: with an installed versionCode of 5, a sysVer of 7 makes tv_point visible, while
        // a sysVer of 5 or lower hides it again.
        if (versionCode < Integer.valueOf(appUpgradeInfoEntity.getSysVer())) {
            tv_point.setVisibility(View.VISIBLE);
        } else {
            tv_point.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // This unregisters before super, so no MeEvent can reach loadData while the views are
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeEvent me) {
        loadData();
    }
}
