/*
 * Shows a bottom sheet grid of share targets and, when one is tapped, builds the link to share and
 * passes it with the ShareBean's title, content and thumbnail to ShareUtils.share, or opens
 * ForwardMessageActivity for the in-app item. The second constructor's id picks how the link is
 * made: for the book-review and ring-comment ids it strips a scheme prefix from the bean's target
 * URL to get an id, which onItemClick later appends to a fixed web prefix, while id 8 shares the
 * target URL as is. initView must run after mShareBean and mJaldatiaVisible are set, since it
 * decides whether the in-app item is added. Share outcomes come back through mUMShareListener,
 * which shows a message on the activity.
 */
package com.jaldatia.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.chat.activities.ForwardMessageActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.entity.ShareMenuItemEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：分享对话框
 */
public class ShareDialog extends BottomSheetDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Content to share; onItemClick returns without doing anything when it is null.
     */
    private ShareBean mShareBean;

    /**
     * Filled by initView with the share items and also handed out by getMenuAdapter.
     */
    private MenuAdapter mMenuAdapter;
    private Activity mActivity;
    private static String HOST = "jaldatia";
    /**
     * Path patterns combined by getUriScheme; parseIds drops the trailing * before removing the
     * resulting prefix from a URL.
     */
    public static String PATH_BOOK_REVIEW = "bookreview/*";
    public static String PATH_RING_COMMENT = "ringcomment/*";
    /**
     * Link mode: 8, which the first constructor keeps, means share the target URL unchanged; any
     * other value, set by the second constructor, makes onItemClick build a web link from
     * share_lianjianId.
     */
    private int H5_SHARE = 8;
    private static final int RING_COMMENT = 5;
    private static String SCHEME_HEAD = "";
    private static final int BOOK_REVIEW = 4;
    private String share_qianzhui = "";
    /**
     * Adds the type-99 in-app item when true; it stays false with the first constructor.
     */
    private boolean mJaldatiaVisible;
    /**
     * Id taken from the target URL, or the whole URL for ids other than 4 and 5; set only when the
     * mode is not 8.
     */
    private String share_lianjianId;

    /**
     * Keeps mode 8 and no in-app item, so the dialog offers the four external targets and shares
     * the target URL directly.
     */
    public ShareDialog(@NonNull Activity activity, ShareBean shareBean) {
        super(activity);
        mActivity = activity;
        mShareBean = shareBean;
        initView();
    }

    /**
     * shareBean must be non-null when id is not 8, because its target URL is parsed here before
     * initView runs.
     */
    public ShareDialog(@NonNull Activity activity, ShareBean shareBean, boolean jaldatiaVisible, int id) {
        super(activity);
        mActivity = activity;
        mShareBean = shareBean;
        mJaldatiaVisible = jaldatiaVisible;
        H5_SHARE = id;
        if (H5_SHARE != 8) {
            Uri uri = Uri.parse(mShareBean.getTargetUrl());
            switch (id) {
                case BOOK_REVIEW:
                    // Example: with P being getUriScheme(PATH_BOOK_REVIEW) minus its *, a target
                    // URL of P followed by 123 leaves 123 as the id.
                    share_lianjianId = parseIds(getUriScheme(PATH_BOOK_REVIEW), uri);
                    break;
                case RING_COMMENT:
                    share_lianjianId = parseIds(getUriScheme(PATH_RING_COMMENT), uri);
                    break;
                default:
                    // Any other id keeps the whole URL, which onItemClick then appends to the
                    // topic prefix.
                    share_lianjianId = mShareBean.getTargetUrl();
                    break;
            }
        }
        initView();
    }

    /**
     * 去掉 uri 的前缀，剩下的部分即为 id
     */
    private String parseIds(String share_qianzhui, Uri uri) {
        // Removes the wildcard so that only the literal prefix remains.
        share_qianzhui = share_qianzhui.replace("*", "");
        // replace removes every occurrence of the prefix, not only a leading one; if the prefix is
        // absent, the whole URL comes back unchanged.
        String ids = uri.toString().replace(share_qianzhui, "");
        return ids;
    }

    public static String getUriScheme(String path) {
        return SCHEME_HEAD + HOST + "/" + path;
    }

    /**
     * 菜单item
     */
    public class MenuAdapter extends BaseQuickAdapter<ShareMenuItemEntity, BaseViewHolder> {

        public MenuAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareMenuItemEntity item) {
            // Text and icon are each set only when present, so an item with blank text shows just
            // its icon and one with icon 0 keeps the layout's image.
            if (!StringUtils.isEmpty(item.getText())) {
                helper.setText(R.id.text_tv, item.getText());
            }
            if (item.getIcon() != 0) {
               ImageLoader2.loadImage((ImageView) helper.getView(R.id.pic_iv), item.getIcon());
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflated with no parent and set as the dialog's content at the end of this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        RecyclerView menuRv = (RecyclerView) view.findViewById(R.id.menu_rv);
        // Four columns, so the optional fifth item wraps onto a second row.
        menuRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuRv.setHasFixedSize(true);
        mMenuAdapter = new MenuAdapter(R.layout.item_share_menu);
        menuRv.setAdapter(mMenuAdapter);
        menuRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 15dp to the right and bottom of every cell, and to the left of first-column
                // cells and the top of first-row cells, so outer edges match the inner gaps. With
                // span 4, position 0 gets all four sides, position 3 gets top, right and bottom,
                // and position 4 gets left, right and bottom.
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int space = SizeUtils.dp2px(15);
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                if (pos % spanCount == 0) {
                    outRect.left = space;
                }
                if (pos < spanCount) {
                    outRect.top = space;
                }
                outRect.right = space;
                outRect.bottom = space;
            }
        });
        // The first argument is the type that onItemClick switches on: 1 to 4 map to SHARE_MEDIA
        // targets and 99 to the in-app forward.
        List<ShareMenuItemEntity> menuData = new ArrayList<>();
        menuData.add(new ShareMenuItemEntity(1, R.drawable.umeng_socialize_qq, "QQ"));
        menuData.add(new ShareMenuItemEntity(2, R.drawable.umeng_socialize_qzone, ""));
        menuData.add(new ShareMenuItemEntity(3, R.drawable.umeng_socialize_wechat, ""));
        menuData.add(new ShareMenuItemEntity(4, R.drawable.umeng_socialize_wxcircle, ""));
        if (mJaldatiaVisible) {
            menuData.add(new ShareMenuItemEntity(99, R.mipmap.ic_app, ""));
        }
        mMenuAdapter.setNewData(menuData);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mMenuAdapter.setOnItemClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Dismisses only while shown, so a click after the sheet has closed does nothing.
                if (isShowing()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (null == mShareBean) {
            return;
        }
        String w_url = "";
        ShareMenuItemEntity item = (ShareMenuItemEntity) adapter.getData().get(position);
        // Mode 4 uses the review prefix and every other non-8 mode uses the topic prefix, each
        // followed by share_lianjianId.
        if (H5_SHARE != 8) {
            switch (H5_SHARE) {
                case BOOK_REVIEW:
                    w_url = "http://wap.sample.example/#/book/review?reviewId=";
                    break;
                default:
                    w_url = "http://wap.sample.example/#/quan/topic?noteId=";
                    break;
            }
            w_url = w_url + share_lianjianId;
        } else {
            w_url = mShareBean.getTargetUrl();
        }
        // Types 1 to 4 pass the same bean fields and link to ShareUtils.share and differ only in
        // the SHARE_MEDIA target; mUMShareListener receives the outcome.
        switch (item.getType()) {
            case 1:
                ShareUtils.share(mActivity, SHARE_MEDIA.QQ, mShareBean.getThumPicbUrl(), mShareBean.getTitle(),
                        mShareBean.getContent(), w_url, mUMShareListener);
                break;
            case 2:
                ShareUtils.share(mActivity, SHARE_MEDIA.QZONE, mShareBean.getThumPicbUrl(), mShareBean.getTitle(),
                        mShareBean.getContent(), w_url, mUMShareListener);
                break;
            case 3:
                ShareUtils.share(mActivity, SHARE_MEDIA.WEIXIN, mShareBean.getThumPicbUrl(), mShareBean.getTitle(),
                        mShareBean.getContent(), w_url, mUMShareListener);
                break;
            case 4:
                ShareUtils.share(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, mShareBean.getThumPicbUrl(), mShareBean.getTitle(),
                        mShareBean.getContent(), w_url, mUMShareListener);
                break;
            case 99:
                // Forwards the whole bean rather than the built link, so w_url is not used on this
                // path.
                ForwardMessageActivity.start(mActivity, mShareBean);
                dismiss();
                break;
            default:
                break;
        }
        // Every tap ends by closing the sheet, including taps on unknown types.
        dismiss();
    }

    /**
     * Posts one share record built from the arguments and the current person id from AppCache; the
     * response and any error are ignored.
     */
    public void savesharedlog(int id, String type, int target, String w_url) {
        String bizParms = "";
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("", id);
        postMap.put("", type);
        postMap.put("shareChannel", 10);
        postMap.put("shareTarget", target);
        postMap.put("creator", AppCache.getPersonId2());
        List<Object> objects = new ArrayList<>();
        objects.add(postMap);
        Gson gson = new Gson();
        String jsStr = gson.toJson(objects);
        // Gson writes the one-element list as a JSON array, so cutting the first and last
        // characters leaves the single object; for example [{...}] becomes {...}.
        bizParms = jsStr.substring(1, jsStr.length() - 1);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizParms", bizParms);
        // Sends bizParms as the only form parameter; both callbacks are empty, so the caller gets
        // no result.
        HttpHelper.postAuthenticated(mActivity, "https://app.sample.example/userCenter/API/pub/log/saveSharedLog.do", map, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }
    /**
     * 分享监听
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        // Each outcome shows a message through MessageUtil on the activity; onStart adds nothing.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            MessageUtil.showInfo(mActivity, "");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            MessageUtil.showError(mActivity, "");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            MessageUtil.showInfo(mActivity, "");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Set by initView in both constructors, so it is not null once the dialog exists.
     */
    public MenuAdapter getMenuAdapter() {
        return mMenuAdapter;
    }

    /**
     * 简单的分享bean
     */
    public static class ShareBean implements Serializable {
        /**
         * This dialog reads only title, content, thumPicbUrl and targetUrl; the whole bean is
         * passed to ForwardMessageActivity for the in-app item.
         */
        private String title;
        private String content;
        private String thumPicbUrl;
        private String targetUrl;
        private String shareType;
        private int style;
        private String shareContent;
        private String imgPath;
        private String actionUri;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getActionUri() {
            return actionUri;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getThumPicbUrl() {
            return thumPicbUrl;
        }

        public void setThumPicbUrl(String thumPicbUrl) {
            this.thumPicbUrl = thumPicbUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }
}
