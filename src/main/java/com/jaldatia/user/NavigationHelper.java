/*
 * Wraps ARouter navigation so callers open routed screens by path, with or without a Bundle of
 * extras, for a result, or closing the caller on arrival. Nearly every Bundle-taking helper
 * funnels into navigateWithBundle, so the null-bundle rule lives in one place. It also installs an
 * activity's Toolbar as its support action bar with a custom title view, opens the Matisse media
 * picker once camera and storage permissions are granted, and starts activities from a
 * "class@key=value" string.
 */
package com.jaldatia.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.jaldatia.R;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.module.web.WebParams;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {

    /**
     * Builds a postcard for the path with no extras and navigates with ARouter's default context.
     */
    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 跳转到WEB的页面 传入WebParams
     *
     * @param path
     * @param webParams
     */
    public static void navigateWithWebParams(String path, WebParams webParams) {
        // The WebParams object goes in under the key "webParams", the same key openWebActivity
        // uses.
        Bundle bundle = new Bundle();
        bundle.putSerializable("webParams", webParams);
        navigateWithBundle(path, bundle);
    }

    /**
     * Same as navigateWithBundle; a null bundle is allowed.
     */
    public static void navigate(String path, Bundle bundle) {
        navigateWithBundle(path, bundle);
    }

    public static void navigateWithBundle(String path, Bundle bundle) {
        Postcard postcard = ARouter.getInstance().build(path);
        // A null bundle is skipped, so the route opens with no extras instead of failing.
        if (bundle != null) {
            postcard.with(bundle);
        }
        postcard.navigation();
    }

    public static void navigateForResult(final AppCompatActivity activity, String path, Bundle bundle, int requestCode) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (bundle != null) {
            postcard.with(bundle);
        }
        // Passing the activity and requestCode makes ARouter start the target for a result, so the
        // answer returns to that activity's onActivityResult.
        postcard.navigation(activity, requestCode);
    }

    public static void navigateAndFinishOnCallback(final AppCompatActivity activity, String path, Bundle bundle, final boolean finishOnCallback) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (bundle != null) {
            postcard.with(bundle);
        }
        // Only onArrival acts: the caller is finished after the target is reached and only if
        // finishOnCallback is true. If the route is lost or interrupted, the caller stays open.
        postcard.navigation(activity, new NavigationCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                if (finishOnCallback) {
                    activity.finish();
                }

            }

            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    /**
     * 传入字符串跳转页面
     * 可通过@传入参数
     *
     * @param activity
     * @param className
     */
    public static void startActivityByClassName(Activity activity, String className) {
        // Format is "class.Name@key=value&key=value". The part before the first '@' names the
        // class. Each pair must contain '=', and every extra is put as a String. Example:
        // "com.jaldatia.A@id=3&tab=2" starts com.jaldatia.A with id "3" and tab "2". A value holding
        // '=' is cut there: "k=a=b" gives k "a".
        Intent intent = new Intent();
        // A null or empty className does nothing and starts no activity.
        if (StringUtils2.isNotEmpty(className)) {
            if (className.indexOf("@") != -1) {
                // Splitting "com.jaldatia.A@id=3" gives ["com.jaldatia.A", "id=3"].
                String[] segments = className.split("@");
                String params = segments[1];
                if (StringUtils2.isNotEmpty(params)) {
                    String[] paramArray = params.split("&");
                    if (ArrayUtils.isNotEmpty(paramArray)) {
                        for (String s : paramArray) {
                            // The -1 limit keeps trailing empty strings, so "k=" splits into ["k",
                            // ""] and puts an empty value instead of leaving pp with one element.
                            String[] pp = s.split("=", -1);
                            intent.putExtra(pp[0], pp[1]);
                        }
                    }
                }
                // setClassName with a Context resolves the class inside the calling activity's own
                // package.
                intent.setClassName(activity, segments[0]);
            } else {
                intent.setClassName(activity, className);
            }
            activity.startActivity(intent);
        }
    }


    /**
     * 跳转到WEB的页面,通用
     *
     * @param url
     */
    public void openWeb(String url) {
        // Opens the plain url/title web page with an empty title.
        openWebWithTitle(url, "");
    }

    /**
     * web界面跳转
     *
     * @param webParams
     */
    public static void openWebActivity(WebParams webParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("webParams", webParams);
        // Opens the WebParams-based page; openWebWithTitle uses a different route that takes a
        // plain url and title.
        navigateWithBundle("/activity/WebActivity", bundle);
    }


    /**
     * 跳转到WEB的页面,通用
     *
     * @param url
     */
    public void openWebWithTitle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        navigateWithBundle("/activity/WebOldActivity", bundle);
    }

    /**
     * Same as initToolbarWithHomeUp with the home-up arrow shown.
     */
    public static Toolbar initToolbar(RxAppCompatActivity rxAppCompatActivity, String title) {
        return initToolbarWithHomeUp(rxAppCompatActivity, title, true);
    }

    public static Toolbar initToolbarWithSubtitle(RxAppCompatActivity rxAppCompatActivity, String title, String subTitle) {
        return initToolbarWithSubtitleAndHomeUp(rxAppCompatActivity, title, subTitle, true);
    }

    public static Toolbar initToolbarWithHomeUp(RxAppCompatActivity rxAppCompatActivity, String title,
                                                boolean isHomeUp) {
        Toolbar toolbar = rxAppCompatActivity.findViewById(R.id.toolbar);
        // The Toolbar's own title is emptied and the text goes into the separate toolbar_title
        // view instead. The layout must contain both ids, or findViewById returns null and the
        // setText call throws.
        toolbar.setTitle("");
        TextView toolbarTitle = ((TextView) rxAppCompatActivity.findViewById(R.id.toolbar_title));
        toolbarTitle.setText(title);
        // The toolbar must be installed before getSupportActionBar is read, since that call
        // returns the action bar built from it. The null check covers the case where no action bar
        // is available.
        rxAppCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = rxAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeUp);
        }
        return toolbar;
    }

    public static Toolbar initToolbarWithSubtitleAndHomeUp(RxAppCompatActivity rxAppCompatActivity, String title,
                                                           String subTitle, boolean isHomeUp) {
        // Like initToolbarWithHomeUp but also fills the toolbar_subtitle view, which the layout
        // must contain too.
        Toolbar toolbar = rxAppCompatActivity.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = ((TextView) rxAppCompatActivity.findViewById(R.id.toolbar_title));
        toolbarTitle.setText(title);
        TextView toolbarSubTitle = ((TextView) rxAppCompatActivity.findViewById(R.id.toolbar_subtitle));
        toolbarSubTitle.setText(subTitle);
        rxAppCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = rxAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeUp);
        }
        return toolbar;
    }

    public static Toolbar initToolbarHomeUp(RxAppCompatActivity rxAppCompatActivity, boolean isHomeUp) {
        // Installs the toolbar without touching any title views.
        Toolbar toolbar = rxAppCompatActivity.findViewById(R.id.toolbar);
        rxAppCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = rxAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeUp);
        }
        return toolbar;
    }

    public static Toolbar initToolbarInView(View view, RxAppCompatActivity rxAppCompatActivity, String title,
                                            boolean isHomeUp) {
        // The views are looked up in the given view, such as a fragment's root, but the toolbar is
        // still installed on the activity.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = ((TextView) view.findViewById(R.id.toolbar_title));
        toolbarTitle.setText(title);
        rxAppCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = rxAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeUp);
        }
        return toolbar;
    }

    public static void pickImages(final Activity activity, final boolean countable, final int requestCode) {
        // Offers camera capture and allows up to 9 items when countable is true, otherwise one.
        pickMediaWithPermission(activity, true, countable, 9, requestCode);
    }

    public static void pickMediaWithPermission(final Activity activity, final boolean multi, final boolean countable,
                                               final int maxSelectable, final int requestCode) {
        // Both the CAMERA and STORAGE permission groups are requested. The picker opens only from
        // onGranted, and any denial shows a permission dialog.
        PermissionUtils.permission(
                PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The picker accepts all MIME types, and multi only decides whether a
                        // camera capture entry is offered, with photos saved through the
                        // "com.jaldatia.fileprovider" authority. When countable is false,
                        // maxSelectable is replaced by 1; for example, pickImages(activity, false,
                        // rc) still allows just one item. The selection comes back to the
                        // activity's onActivityResult under requestCode.
                        Matisse.from(activity)
                                .choose(MimeType.ofAll())
                                .capture(multi)
                                .captureStrategy(new CaptureStrategy(true, "com.jaldatia.fileprovider"))
                                .countable(countable)
                                .maxSelectable(countable ? maxSelectable : 1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(requestCode);
                    }

                    @Override
                    public void onDenied() {
                        AddBookDialogs.createPermissionDialog(activity).show();
                    }
                })
                .request();
    }

    public static void showPhotoPreview(int currentPage, List<String> urls) {
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_PAGE", currentPage);
        // urls must be an ArrayList at runtime, because it is cast before being stored;
        // CURRENT_PAGE is the index shown first.
        bundle.putStringArrayList("URLS", (ArrayList<String>) urls);
        navigateWithBundle("/activity/PhotoPreviewActivity", bundle);
    }
}
