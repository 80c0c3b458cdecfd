/*
 * Shows the user's delivery addresses in a list, fetched from the server with a signed POST and
 * parsed with Gson into a list that the adapter shares. The default address is moved to the top of
 * the list. When no address comes back, an empty view with a tappable link to the add screen
 * appears. A broadcast receiver registered in onCreate and unregistered in onDestroy clears the
 * list and fetches it again whenever that broadcast action is sent.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.adapter.DeliveryAddrAdapter;
import com.app.tools.util.DataUtil;
import com.database.bean.GoodsAddrList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/activity/GoodsAddActivity")
public class GoodsAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in the constructor and handed to the adapter. It must only be changed in place
     * (clear, add), or the adapter would keep showing a stale list.
     */
    private List<GoodsAddrList.ListEntity> addressList;
    private DeliveryAddrAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Holds this instance so the anonymous callbacks and spans can use the activity as a Context.
     */
    private GoodsAddActivity activity;
    private AddressReceiver receiver;
    private ListView listView;

    public GoodsAddActivity() {
        addressList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_add);
        // Must be set before initViews and loadAddressList, because both pass it on.
        activity = this;
        initTopBar();
        initViews();
        loadAddressList();
        // Registered after the first load is started, so only later broadcasts trigger a reload.
        registerAddressReceiver();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);

        findViewById(R.id.linear_add_addr).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView_goodsaddr);
        listView.setDivider(getResources().getDrawable(R.color.listview_item));
        listView.setDividerHeight(20);

        // Shares addressList by reference, so notifyDataSetChanged is enough to redraw after the
        // list changes.
        adapter = new DeliveryAddrAdapter(activity, addressList, "设置");
        listView.setAdapter(adapter);
    }


    private void initTopBar() {
        TextView tv = (TextView) findViewById(R.id.top_bar_content);
        Button btn = (Button) findViewById(R.id.top_bar_next);
        tv.setText("收货地址");
        btn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadAddressList() {
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty parameter map. The result comes back through onResponse or
        // onErrorResponse.
        HttpHelper.postSigned(activity,
                "http://app.example/userCenter/API/v3/person/getDeliveryAddrList.do?", map, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseAddresses((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the empty view shows a busy message, and the list
                        // keeps whatever it already held.
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.server_is_busy);
                    }

                    public void parseAddresses(String response) {
                        // An empty response changes nothing, so the empty view keeps its previous
                        // visibility.
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            GoodsAddrList addrList = gson.fromJson(response, GoodsAddrList.class);
                            // Any nonzero errcode is ignored without showing anything.
                            if (addrList.getErrcode() == 0) {
                                List<GoodsAddrList.ListEntity> listEntities = addrList.getList();
                                // Entries are appended to whatever addressList already holds,
                                // which is why the receiver clears it first. For A, B (default), C
                                // the list goes [A], then [B, A], then [B, A, C]. If several
                                // entries are defaults, the last one ends up first.
                                for (int i = 0; i < listEntities.size(); i++) {
                                    GoodsAddrList.ListEntity listEntity = listEntities.get(i);
                                    // the default address is shown first
                                    if (listEntity.isDef())
                                        addressList.add(0, listEntity);
                                    else
                                        addressList.add(listEntity);
                                }
                                adapter.notifyDataSetChanged();

                                // Checked after the merge, so this branch runs only when the
                                // server returned no entries and the list was empty beforehand.
                                if (addressList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    // Clears the old text so that repeated empty loads do not
                                    // append the link twice.
                                    emptyText.setText("");
                                    SpannableStringBuilder spannable = new SpannableStringBuilder("添加");
                                    spannable.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            AddGoodsAddrActivity.start(activity, null);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setColor(getResources().getColor(R.color.app_top_bar));
                                            ds.setUnderlineText(false);
                                        }
                                    }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    emptyText.append(spannable);
                                    emptyText.append("收货地址");
                                    // Without LinkMovementMethod the TextView would not send taps
                                    // to the ClickableSpan.
                                    emptyText.setMovementMethod(LinkMovementMethod.getInstance());
                                } else emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the add row uses this listener. The back button has its own listener in initTopBar.
        if (v.getId() == R.id.linear_add_addr) {
            AddGoodsAddrActivity.start(activity, null);
        }
    }

    /**
     * Lets other screens open this activity without building the Intent themselves.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        this.unregisterReceiver(receiver);
    }

    private void registerAddressReceiver() {
        receiver = new AddressReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach AddressReceiver.
        filter.addAction("mygoodsaddrs");
        registerReceiver(receiver, filter);
    }

    // reloads the address list when addresses change elsewhere
    private class AddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Empties the shared list and refreshes the adapter before reloading, because
            // parseAddresses appends rather than replaces.
            addressList.clear();
            adapter.notifyDataSetChanged();
            loadAddressList();
        }
    }
}
