/*
 * Shows a drop-down menu under an anchor view. Callers fill it with ActionItem entries through
 * addAction, and each show call rebuilds the list adapter only if the entries changed since the
 * last build. A tap on row 0, 1 or 2 opens the scan screen, the add-friend screen or the current
 * user's profile. The popup then closes and hands the tapped item to the optional listener. The
 * scan route registers scanResultHandler, which sorts the scanned text by prefix or exact value
 * and then opens a screen, shows a toast, or posts a meeting sign-in or a roll-call record and
 * toasts the server's errmsg.
 */
package com.database;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.PersionActivity;
import com.app.activity.SacnResultActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.google.gson.Gson;
import com.velsanor.activities.AddNewFriendsActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TitlePopup extends PopupWindow {
    /**
     * Stays null until setItemOnClickListener is called; taps still navigate and dismiss, but
     * nothing is forwarded.
     */
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Gap in pixels between the popup's horizontal anchor point and the right screen edge; used
     * only in show.
     */
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    /**
     * Reused on every show call: mLocation receives the anchor's screen x and y, and mRect the
     * anchor's on-screen bounds, of which only bottom feeds the y offset.
     */
    private final int[] mLocation = new int[2];
    /**
     * Read once in the constructor, so the x offset in show always uses the screen width at
     * construction time.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set by addAction and cleanAction, cleared by populateActions; it starts false, so a popup
     * that never had an action added is shown without an adapter.
     */
    private boolean mIsDirty;
    /**
     * Never reassigned in this class, so every show call passes NO_GRAVITY.
     */
    private int popupGravity = Gravity.NO_GRAVITY;
    private ListView mListView;
    /**
     * Backs the adapter; a row position equals its index here, which is why the click handler can
     * call mActionItems.get(position).
     */
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    /**
     * Kept as an Activity because the click handling starts activities and getView uses its layout
     * inflater.
     */
    private Activity mContext;
    /**
     * Loaded once from the local database at construction; row 2 reads its photo path and user
     * name, so a later profile change is not seen until a new popup is built.
     */
    private UserInfo user;

    /**
     * Receives the tapped ActionItem and its row index after the popup has already dismissed
     * itself.
     */
    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }

    /**
     * Both dimensions default to WRAP_CONTENT.
     */
    public TitlePopup(Activity context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Activity context, int width, int height) {
        this.mContext = context;

        // 设置可以获得焦点
        this.setFocusable(true);
        // 设置弹窗内可点击
        this.setTouchable(true);
        // 设置弹窗外可点击
        this.setOutsideTouchable(true);

        // 获得屏幕的宽和高
        mScreenWidth = Util.getScreenWidth(mContext);
        mScreenHeight = Util.getScreenHeight(mContext);

        // 设置弹窗的宽和高
        this.setWidth(width);
        this.setHeight(height);

        // A non-null background lets PopupWindow honour outside touches and the back key for
        // dismissal; an empty BitmapDrawable draws nothing, so the layout's own colours show.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.title_popup, null));
        user = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        // Must run after setContentView, because initUI looks up the list inside the inflated
        // content.
        initUI();
    }

    /**
     * 初始化弹窗列表
     */
    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setBackgroundColor(mContext.getResources()
                .getColor(R.color.faxian_pop));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 点击之后弹窗消失，并且把点击事件传递出去
                switch (position) {
                    // Rows map to actions by position alone, not by the ActionItem they display:
                    // row 0 scans, row 1 adds a friend, row 2 opens the user's own profile, and
                    // rows from 3 on only dismiss and forward. Items must be added in this order
                    // for the labels to match.
                    case 0:
                        // 跳转到扫描
                        Intent intent = new Intent(mContext,
                                MipcaActivityCapture.class);
                        intent.putExtra("IS_CALLBACK", true);
                        // The handler is stored on the application object before the scan activity
                        // starts, so it is in place when the scan screen is created.
                        QYApplication.getInstance().setScanResultHandler(
                                scanResultHandler);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        AddNewFriendsActivity.start(mContext);
                        break;
                    case 2:
                        // Falls back to "" whenever DataUtil.isEmpty reports the value as empty,
                        // so the profile screen gets no missing photo or name.
                        String photo = !DataUtil.isEmpty(user
                                .getPhotoPath()) ? user.getPhotoPath() : "";
                        String realName = !DataUtil.isEmpty(user
                                .getUserName()) ? user.getUserName() : "";
                        PersionActivity.start(mContext, photo,
                                realName, QYApplication.getCurrentUserId());

                        break;

                    default:
                        break;
                }

                // Dismissal comes before the listener call, so the listener sees a closed popup,
                // and it happens for every row, including rows the switch ignores.
                dismiss();

                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(position),
                            position);
            }
        });
    }

    /**
     * 显示弹窗列表界面
     */
    public void show(View view) {
        // 获得点击屏幕的位置坐标
        view.getLocationOnScreen(mLocation);
        // 设置矩形的大小
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());

        // 显示弹窗的位置
        if (mIsDirty) {
            // The adapter is rebuilt only here, so actions added while the popup is open appear
            // only at the next show.
            populateActions();
        }

        // x is the screen width minus LIST_PADDING minus half the popup width, and y is the
        // anchor's bottom edge. On a 1080-px screen with setWidth(300), x = 1080 - 10 - 150 = 920.
        // With the default WRAP_CONTENT, getWidth() returns -2, so x = 1080 - 10 + 1 = 1071.
        showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
                        - (this.getWidth() / 2), mRect.bottom
        );
    }

    /**
     * 获得列表
     */
    private void populateActions() {
        // Clearing the flag first means any later addAction or cleanAction marks it dirty again
        // for the next show.
        mIsDirty = false;

        // 设置适配器
        mListView.setAdapter(new BaseAdapter() {

            // Reuses convertView when the list offers one and inflates the row layout only for new
            // rows; every row is rebound from mActionItems, so a recycled row never keeps an old
            // title or icon.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mContext.getLayoutInflater().inflate(
                            R.layout.faxian_add_pop, null);
                }
                View view = convertView;
                ImageView imageView = BaseViewHolder.get(view, R.id.img_faxian_pop);
                TextView textView = BaseViewHolder.get(view, R.id.tv_name_pop);

                // 获取ActionItem
                ActionItem item = mActionItems.get(position);

                // 设置文字和图标
                textView.setText(item.mTitle);
                // The icon is set as the view's background, not its image source, so it stretches
                // to the ImageView's bounds.
                imageView.setBackgroundDrawable(item.mDrawable);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from the same list the click handler indexes, so every row
                // position is a valid index.
                return mActionItems.size();
            }
        });
    }

    /**
     * 添加菜单项
     */
    public void addAction(ActionItem action) {
        // Null entries are dropped, so the list never holds null and getView can read mTitle
        // without a check.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * 清除菜单项
     */
    public void cleanAction() {
        // An empty list is left as is and not marked dirty, which avoids a needless rebuild.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置得到指定的菜单项
     */
    public ActionItem getAction(int position) {
        // Indices that are negative or at least the size return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置监听事件
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        // Passing null removes the listener.
        this.mItemOnClickListener = listener;
    }

    /**
     * ScanResultHandlerSerilize is an inner class of MipcaActivityCapture, so a new
     * MipcaActivityCapture instance serves only as the outer instance needed to create it.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler = new MipcaActivityCapture().new ScanResultHandlerSerilize() {
        @Override
        public void onResult(String result) {
            // Checks run top to bottom and the first match wins. For the prefix cases, replace
            // strips every occurrence of the marker, not only the leading one; for example
            // "QYID1001" yields user id "1001".
            if (result.startsWith("QYID")) {
                String userId = result.replace("QYID", "");
                MyPersonInfoDetailActivity.start(mContext, userId);
            } else if (result.startsWith("QYMeetingId#")) {
                String mettingId = result.replace("QYMeetingId#", "");
                requestSingIn(mettingId);
            } else if (result.equals("http://203.0.113.10/services/student/new/makeRegist")) {
                ToastUtil.showShort(mContext, "请到相关大学新生入学处入口扫描签到认证");
            } else if (result.startsWith("QYspecMeetingId#")) {
                ToastUtil.showShort(mContext, "请到会议相关入口扫描报道");
            } else if (result
                    .equals("http://app.campus-portal.example/userCenter/API/specMet/saveMetSign.do?")) {
                ToastUtil.showShort(mContext, "请到会议相关入口扫描签到");
            } else if (result.startsWith("QYRCID") || result.startsWith("QY-PC-RCID")) {
                String sourceType;
                String rcId ;
                // QYRCID codes post sourceType "3" and QY-PC-RCID codes post "2"; for example
                // "QY-PC-RCID77" posts rcId "77" with sourceType "2".
                if(result.startsWith("QYRCID")){
                     rcId = result.replace("QYRCID", "");
                    sourceType= "3";
                }else{
                     rcId = result.replace("QY-PC-RCID", "");
                    sourceType= "2";
                }
                saveRollcall(rcId,sourceType);
            } else {
                // Any text that matches no rule is shown as-is on the result screen.
                SacnResultActivity.start(mContext, result);
            }
        }
    };

    /**
     * Posts the meeting id through HttpHelper.postSigned and reports the outcome only through
     * toasts.
     */
    private void requestSingIn(String mettingId) {
        final HashMap<String, String> params;
        params = new HashMap<String, String>();
        params.put("meetingId", mettingId);
        HttpHelper.postSigned(mContext, "http://app.campus-portal.example/userCenter/API/v3/meeting/signIn.do?",
                params, new StringCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show the busy message at the top of the screen.
                        ToastUtil.show(mContext, R.string.server_is_busy,
                                Gravity.TOP);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body is ignored; otherwise errmsg is toasted whatever the
                        // errcode, so a refused sign-in shows the server's own text.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getInt throws JSONException when errcode is missing or not
                                // numeric, which also skips the toast.
                                obj.getInt("errcode");
                                String message = obj.getString("errmsg");
                                ToastUtil.showShort(mContext, message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Builds one roll-call record for the current user and posts it as the single bizParms form
     * field.
     */
    private void saveRollcall(String rcId,String sourceType) {
        HashMap<String, Object> rollcallRlMap = new HashMap<String, Object>();
        rollcallRlMap.put("sourceType", sourceType);
        // terminal is always "1" from this popup.
        rollcallRlMap.put("terminal", "1");
        rollcallRlMap.put("rcId", rcId);
        rollcallRlMap.put("personId", QYApplication.getCurrentUserId());
        rollcallRlMap.put("latitude", AppUtil.lastLocation); // 纬度
        rollcallRlMap.put("longitude", AppUtil.lastAddress); // 经度

        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.add(rollcallRlMap);

        Gson gson = new Gson();
        // Gson renders the one-element list as an array such as [{"rcId":"77",...}], which the
        // next step turns into {"rcId":"77",...}.
        String bizParm = gson.toJson(list);
        // 去掉 JSON 数组的首尾方括号，只提交单个对象
        bizParm = bizParm.substring(1, bizParm.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParm);
        HttpHelper.postSigned(mContext, "http://app.campus-portal.example/userCenter/API/v3/rollcall/saveRollcallDl.do", params,
                new StringCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(mContext, R.string.server_is_busy);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Empty responses are skipped; the error toast above uses the default
                        // position, unlike requestSingIn.
                        if (!DataUtil.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                object.getInt("errcode");
                                String message = object.getString("errmsg");
                                ToastUtil.showShort(mContext, message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
