/*
 * Collects a book donation: the person picks an organization from RingSearchPopup, picks books in
 * MyBookListActivity, writes a remark, then submits. onRingSelected stores the organization name
 * and orgId, and onActivityResult replaces the shared books list and refreshes BookAdapter. The OK
 * button validates input, copies each book's id and title into bookItems, and posts them. On a
 * zero errcode the screen closes, and the server's errmsg is shown as a toast either way.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.dialog.RingSearchPopup;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.MyListView;
import com.app.vo.RingList;
import com.database.bean.MyBookList;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捐书---
 */

public class JuanShuActivity extends BaseActivity implements View.OnClickListener, RingSearchPopup.OnRingSelectListener {

    private TextView tvRingName;
    private RelativeLayout relBindRing;
    private EmojiconEditText edtMarker;
    private LinearLayout linearMyBook;
    private BookAdapter adapter;
    /**
     * Holds this activity for use as the Context inside anonymous callbacks and the popup.
     */
    private JuanShuActivity activity;
    /**
     * Empty until onRingSelected runs; checkInput tests the displayed name, not this id.
     */
    private String orgId = "";
    /**
     * Rebuilt from books on each submit, so repeated taps do not pile up duplicates.
     */
    private List<BookItem> bookItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juan_shu);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        initTopBar();
        initViews();
    }

    private void initViews() {
        relBindRing = (RelativeLayout) findViewById(R.id.rel_bind_ring);
        relBindRing.setOnClickListener(this);
        tvRingName = (TextView) findViewById(R.id.tv_ring_name);
        edtMarker = (EmojiconEditText) findViewById(R.id.ed_marker);
        findViewById(R.id.tv_juan_addbook).setOnClickListener(this);
        findViewById(R.id.tv_juan_ok).setOnClickListener(this);
        linearMyBook = (LinearLayout) findViewById(R.id.linear_mybook);
        MyListView listView = (MyListView) findViewById(R.id.list_my_book_juan);
        adapter = new BookAdapter();
        listView.setAdapter(adapter);
    }

    private void initTopBar() {
        TextView tvTopContent = (TextView) findViewById(R.id.top_bar_content);
        Button btnNext = (Button) findViewById(R.id.top_bar_next);
        tvTopContent.setText("我要捐书");
        btnNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitDonation() {
        Map<String, Object> map = new HashMap<>();
        // Keys are sent exactly as written, including "persionId", and actId is always empty.
        map.put("persionId", AppCache.getPersonId2());
        map.put("bookOrgId", orgId);
        map.put("bookOrgName", tvRingName.getText().toString());
        map.put("actId", "");
        map.put("remark", edtMarker.getText().toString());
        map.put("list", bookItems);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        // The map is wrapped in a one-element list and the first and last characters, the array
        // brackets, are cut off, so [{"remark":"hi"}] becomes {"remark":"hi"} and a single JSON
        // object is sent under bizParms. BookItem fields left null are dropped by default Gson.
        String json = gson.toJson(list);
        json = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", json);
        HttpHelper.postSigned(activity, "http://api.example/userCenter/API/v3/bookOrg/saveDonateBook.do?", params,
                new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;
                handleResponse(responseText);
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String responseText) {
                if (!DataUtil.isEmpty(responseText)) {
                    try {
                        JSONObject object = new JSONObject(responseText);
                        int errcode = object.getInt("errcode");
                        // finish runs before the toast and errmsg is shown for every errcode, so a
                        // failure keeps the screen open with the server's message; a JSON parse
                        // error is only logged.
                        if (errcode == 0) {
                            finish();
                        }
                        ToastUtil.showShort(activity, object.getString("errmsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean checkInput() {
        // Checks run in the order remark, organization, books; the first failure shows its toast
        // and stops.
        if (DataUtil.isEmpty(edtMarker.getText().toString().trim())) {
            ToastUtil.showShort(activity, "请说点什么吧");
            return false;
        }
        if (DataUtil.isEmpty(tvRingName.getText().toString())) {
            ToastUtil.showShort(activity, "请绑定组织");
            return false;
        }
        if (DataUtil.isEmpty(books)) {
            ToastUtil.showShort(activity, "请添加要捐赠图书");
            return false;
        }
        return true;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, JuanShuActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_bind_ring:
                // The popup reports the choice through onRingSelected, registered via setListener.
                new RingSearchPopup(activity, relBindRing, "组织").setListener(this);
                break;
            case R.id.tv_juan_addbook:
                // Passes the current books and requestCode 1; the chosen list comes back through
                // onActivityResult.
                MyBookListActivity.start(activity, books, requestCode);
                break;
            case R.id.tv_juan_ok:
                if (checkInput()) {
                    bookItems.clear();
                    for (int i = 0; i < books.size(); i++) {
                        MyBookList.ListBean bookBean = books.get(i);
                        BookItem item = new BookItem();
                        // Id and title are copied only when non-empty, so missing values stay null
                        // on the BookItem.
                        if (!DataUtil.isEmpty(bookBean.getId())) {
                            item.setId(bookBean.getId());
                        }
                        if (!DataUtil.isEmpty(bookBean.getTitle())) {
                            item.setTitle(bookBean.getTitle());
                        }
                        bookItems.add(item);
                    }
                    submitDonation();
                }
                break;
        }
    }

    /**
     * Must match the case 1 branch in onActivityResult.
     */
    final int requestCode = 1;      //我的藏书

    private ArrayList<MyBookList.ListBean> books = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // The returned list replaces the previous selection instead of extending
                        // it; the book section is made visible when the list is non-empty and is
                        // never hidden here.
                        books.clear();
                        ArrayList<MyBookList.ListBean> tempList = (ArrayList<MyBookList.ListBean>) data
                                .getSerializableExtra("chooseListBook");
                        books.addAll(tempList);
                        if (!DataUtil.isEmpty(books))
                            linearMyBook.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        // super runs for every result, including ones this method handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRingSelected(RingList ringListData) {
        // The ring's theme is shown as the organization name, and its ringId becomes the orgId
        // sent as bookOrgId.
        tvRingName.setText(ringListData.getTheme());
        orgId = ringListData.getRingId();
    }

    /**
     * 我的藏书适配器
     */
    class BookAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads books directly, so notifyDataSetChanged after books changes is what refreshes
            // the list.
            return books.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; rows are built from books by position
            // only.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses convertView when the list passes one back and inflates juan_book_item only
            // otherwise.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.juan_book_item, null);
            }
            TextView tvContent = BaseViewHolder.get(convertView, R.id.tv_juan_content);
            TextView tvDate = BaseViewHolder.get(convertView, R.id.tv_juan_date);
            tvDate.setVisibility(View.GONE);
            MyBookList.ListBean listBean = books.get(i);
            // Rows are numbered from 1: index 0 with title A and authors B reads 1.《A》--B, a title
            // alone gives 1.《A》, and with no title only the number is shown.
            if (!DataUtil.isEmpty(listBean.getTitle()) && !DataUtil.isEmpty(listBean.getAuthors())) {
                tvContent.setText((i + 1) + "." + "《" + listBean.getTitle() + "》" + "--" + listBean.getAuthors());
            } else if (!DataUtil.isEmpty(listBean.getTitle()) && DataUtil.isEmpty(listBean.getAuthors())) {
                tvContent.setText((i + 1) + "." + "《" + listBean.getTitle() + "》");
            } else {
                tvContent.setText(i + 1 + "");
            }

            return convertView;
        }
    }

    /**
     * Only id and title are kept; these are the fields serialized into each entry of the
     * donation's list.
     */
    class BookItem {
        String id;
        String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
