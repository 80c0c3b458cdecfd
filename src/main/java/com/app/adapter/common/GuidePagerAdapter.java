/*
 * Pages a fixed list of guide views in a ViewPager, and a button on the last page leaves the
 * guide. enterApp takes the last stored UserInfo from LitePal. If one exists, it saves that person
 * id as the current user in the app cache and SPHelper, deletes stored SessionMsg rows of several
 * main types, reloads user info and then starts the main screen. Otherwise it navigates to login.
 * Both paths finish the guide activity.
 */
package com.app.adapter.common;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.QYApplication;
import com.app.activity.GuideActivity;
import com.app.http.AccountSaver;
import com.app.vo.UserInfo;
import com.database.SPHelper;
import com.database.bean.SessionMsg;
import com.jaldatia.R;
import com.jaldatia.user.NavigationHelper;

import java.util.List;

import org.litepal.crud.DataSupport;

public class GuidePagerAdapter extends PagerAdapter {
    private List<View> pageViews;
    private Activity activity;

    public GuidePagerAdapter(List<View> pageViews,Activity activity){
        this.pageViews = pageViews;
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object arg2) {
        ((ViewPager)container).removeView(pageViews.get(position));
    }
    //从ViewPager中获得用以界面展示的view
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(pageViews.get(position), 0);
        // Only the last page gets a listener. iv_start is looked up in the container, so it must
        // be reachable there once the last page is added.
        if(position == pageViews.size() - 1) {
            TextView iv_start = (TextView)container.findViewById(R.id.iv_start);
            iv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterApp();
                }
            });
        }
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the view itself, as instantiateItem returns it, so an identity
        // comparison is enough.
        return arg0 == arg1;
    }

    // 滑动页面数量
    @Override
    public int getCount() {
        // A null list means no pages.
        if (pageViews != null) {
            return pageViews.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * Returns null, so no pager state is saved; restoreState ignores its input.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }



    private void enterApp() {
        UserInfo user = DataSupport.findLast(UserInfo.class);
        if (user != null) {
            // The id is stored before loadUserInfo runs, and loadUserInfo is passed
            // QYApplication.getCurrentUserId().
            QYApplication.getInstance().putCache(
                    "current_userid", user.getPersonId());
            SPHelper.saveCurrentUserId(user.getPersonId());
            //删除该用户的通知记录
            clearSessionMessages();
            new AccountSaver().loadUserInfo(activity,QYApplication.getCurrentUserId(), new AccountSaver.OnFinishListener() {

                @Override
                public void onFinish() {
                    // The guide closes only after user info has finished loading.
                    GuideActivity.MainActivity.start(activity);
                    activity.finish();
                }
            });
        } else {
            //跳转登录
            NavigationHelper.navigate("/activity/LoginActivity");
            activity.finish();
        }
    }

    //删除主类型 -11 到 -19 的通知记录
    private void clearSessionMessages() {
        // Nine deletes, one per maintype value from -11 through -19, each passed as a string
        // argument.
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-11");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-12");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-13");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-14");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-15");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-16");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-17");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-18");
        DataSupport.deleteAll(SessionMsg.class, "maintype=?", "-19");
    }
}
