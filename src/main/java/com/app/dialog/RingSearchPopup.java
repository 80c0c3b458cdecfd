/*
 * Full-screen bottom popup for searching rings by name and picking one. It is labelled "组圈" when
 * ringType is "活动" and "组织" otherwise. A search tap clears earlier results and the selection, then
 * searchRings posts the fuzzy text and appends the returned rings to ringList. SearchRingAdapter
 * draws that list with a mark on the row at selectedIndex. Confirm passes the chosen ring to the
 * listener set with setListener and dismisses. When a search returns nothing, a link opens
 * MakeRingActivity to create a ring.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.activity.MakeRingActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.vo.RingList;
import com.app.vo.RingListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定数据框的选择组圈的显示
 */
public class RingSearchPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Must be set through setListener before a selection is confirmed, since confirm calls it
     * directly.
     */
    private OnRingSelectListener listener;
    private final ClearEditText searchEdit;
    private final InputMethodManager inputMethodManager;
    private Activity activity;
    private String ringType;
    private final ListView listView;
    private final SearchRingAdapter adapter;
    private List<RingList> ringList = new ArrayList<>();
    /**
     * Index into ringList of the picked row. -1 means nothing is picked; confirm rejects that
     * state, and the adapter then marks no row.
     */
    private int selectedIndex = -1;
    private final LinearLayout chooseLayout;
    private final RelativeLayout noRingLayout;
    private final TextView noRingText;
    /**
     * Set from ringType in the constructor and reused in the no-selection toast and the
     * empty-result text.
     */
    private String ringLabel;

    public RingSearchPopup(final Activity activity, View parent, String ringType) {
        this.activity = activity;
        this.ringType = ringType;
        View view = View.inflate(activity, R.layout.bindringpopup_window, null);
        view.findViewById(R.id.tv_book_search).setOnClickListener(this);
        searchEdit = (ClearEditText) view.findViewById(R.id.edit_search);
        view.findViewById(R.id.tv_search_esc).setOnClickListener(this);
        view.findViewById(R.id.tv_search_ok).setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.search_book_listview);
        chooseLayout = (LinearLayout) view.findViewById(R.id.linear_choose);
        noRingLayout = (RelativeLayout) view.findViewById(R.id.rel_noring);
        noRingText = (TextView) view.findViewById(R.id.tv_no_searchring);
        TextView ringName = (TextView) view.findViewById(R.id.tv_ring_name);
        // Only the exact string "活动" selects the "组圈" wording. Every other ringType, including
        // unknown ones, gets the "组织" wording and the typeCode filter in searchRings.
        if (ringType.equals("活动")) {
            ringName.setText("选择组圈");
            searchEdit.setHint("搜索组圈");
            ringLabel = "组圈";
        } else {
            ringName.setText("选择组织");
            searchEdit.setHint("搜索组织");
            ringLabel = "组织";
        }
        // 创建组圈/组织
        noRingText.setOnClickListener(this);
        // 适配器
        adapter = new SearchRingAdapter();
        listView.setAdapter(adapter);
        inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown from the constructor; callers only construct it and call setListener.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is only remembered here; the listener is called when confirm is
                // tapped.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        // 触摸关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                dismiss();
                return false;
            }
        });

    }

    public void setListener(OnRingSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 搜索组圈/组织
     */
    private void searchRings() {
        // Searches with the trimmed text, which onClick has already checked is non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("fuzzy", searchEdit.getText().toString().trim());
        if (!ringType.equals("活动")) params.put("typeCode", "4"); // 组织: the rings of type 4
        Log.e("search ring", "http://service.example/userCenter/API/v3/ringTheme/getRingThemeByFuzzyAndPersonId.do?" + params);
        HttpHelper.postSigned(activity, "http://service.example/userCenter/API/v3/ringTheme/getRingThemeByFuzzyAndPersonId.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String object = (String) response;
                        handleResponse(object);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }


                    public void handleResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // errcode is read as a string and compared with "0". Any other
                                // code toasts the server's errmsg and leaves the list untouched.
                                String errcode = json.getString("errcode");
                                if ("0".equals(errcode)) {
                                    Gson gson = new Gson();
                                    RingListVo ringLists = gson.fromJson(
                                            response, RingListVo.class);
                                    List<RingList> ringLists1 = ringLists.getList();
                                    // Results are appended rather than replacing the list; onClick
                                    // clears it before each search so results from different
                                    // queries do not mix.
                                    ringList.addAll(ringLists1);
                                    // With more than three rings, the list height is fixed at 300
                                    // pixels and further rows scroll. With three or fewer, the
                                    // list keeps its layout height.
                                    if (ringList.size() > 3) {
                                        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                                        layoutParams.height = 300;
                                        listView.setLayoutParams(layoutParams);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // An empty result hides the chooser and shows the prompt, with
                                    // the create word coloured through Html.fromHtml. Tapping that
                                    // text goes to the create case in onClick.
                                    if (ringList.size() == 0) {
                                        chooseLayout.setVisibility(View.GONE);
                                        noRingLayout.setVisibility(View.VISIBLE);
                                        String text = "没有找到" + ringLabel + "？，去<font color='#57B4F7'>创建</font>" + ringLabel;
                                        noRingText.setText(Html.fromHtml(text));
                                    } else {
                                        chooseLayout.setVisibility(View.VISIBLE);
                                        noRingLayout.setVisibility(View.GONE);
                                    }

                                } else {
                                    Toast.makeText(activity, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_book_search:
                if (!DataUtil.isEmpty(searchEdit.getText().toString().trim())) {
                    // Clearing the list and resetting selectedIndex before the request stops a
                    // stale index from pointing into the new results. For example, index 4 from an
                    // old list of 6 would be invalid when the new list has 2.
                    if (ringList.size() != 0) {
                        ringList.clear();
                        selectedIndex = -1;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    searchRings();
                    CommonUtil.hideKeyboard(activity, v);
                } else {
                    // Blank input does not search and shows a centred toast.
                    ToastUtil.show(activity, "请输入搜索条件!", Gravity.CENTER);
                }
                break;
            case R.id.tv_search_esc:
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                dismiss();
                break;
            case R.id.tv_search_ok:
                // Confirm requires a tapped row, and the ring passed is the one at selectedIndex
                // in the current results.
                if (selectedIndex == -1) {
                    ToastUtil.showShort(activity, "请先选择" + ringLabel);
                } else {
                    listener.onRingSelected(ringList.get(selectedIndex));
                    dismiss();
                }
                break;
            case R.id.tv_no_searchring:
                // "活动" opens MakeRingActivity through its start helper with an empty id. Other
                // types build the intent directly, with an empty groupId and isORG set to true.
                if (ringType.equals("活动")) {
                    MakeRingActivity.start(activity, "");
                } else {
                    Intent makeRing = new Intent(activity, MakeRingActivity.class);
                    makeRing.putExtra("groupId", "");
                    makeRing.putExtra("isORG", true);
                    activity.startActivity(makeRing);
                }
                // The popup closes after launching and does not refresh its results.
                dismiss();
                break;
        }
    }

    /**
     * Reads ringList and selectedIndex of the enclosing popup directly, so notifyDataSetChanged is
     * enough to redraw after either one changes.
     */
    class SearchRingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ringList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; a recycled row is refilled
            // below.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.search_bind_ring, null);
            }
            TextView name = BaseViewHolder.get(convertView, R.id.tv_ring_name);
            ImageView choose = BaseViewHolder.get(convertView, R.id.img_choose_ring);
            name.setText(ringList.get(position).getTheme());
            // Only the selected row shows the mark. Other rows hide it explicitly, because a
            // recycled row may still carry a visible mark from a previous position.
            if (selectedIndex == position) {
                choose.setVisibility(View.VISIBLE);
            } else {
                choose.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 回调接口
     */
    public interface OnRingSelectListener {
        void onRingSelected(RingList ring);
    }
}
