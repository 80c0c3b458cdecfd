/*
 * Builds a personal menu of book-drift entries from a string array, shows it in a RecyclerView and
 * fetches a pending-task count from the server to badge one entry. onCreate fills menuItems before
 * initMenu hands that same list to MesItemAdapter, and loadWaitCount runs last. Its asynchronous
 * response changes the list entry at index 1 and notifies the adapter. Item clicks are routed by
 * position to four different screens.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.MesItemAdapter;
import com.app.tools.util.DataUtil;
import com.app.view.RoundImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.database.bean.MyDrifintgNums;
import com.velsanor.activities.HistoryOldBookActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MesActivity extends BaseActivity {

    RoundImageView headImage;
    ImageView backIcon,personIcon, backImage, nextIcon;
    RelativeLayout backLayout;
    TextView closeText, titleText;
    Button nextButton;

    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the network callback. Its order follows the name_list array, so
     * index positions decide both the badge target and the click destination.
     */
    private List<MenuItem2> menuItems;
    private MesItemAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_me);
        this.menuItems = new ArrayList<>();

        // Each array entry becomes one row with an empty badge, so the rows appear before any
        // count arrives.
        String[] Persion = context.getResources().getStringArray(R.array.name_list);

        for (int i = 0; i < Persion.length; i++) {
            MenuItem2 item = new MenuItem2(Persion[i], "");
            menuItems.add(item);
        }

        initViews();
        initMenu();
        loadWaitCount();
    }

    private void initViews() {
        headImage = findViewById(R.id.top_me_head);
        backIcon = findViewById(R.id.top_bar_backIv);
        backImage = findViewById(R.id.top_bar_back);
        backLayout = findViewById(R.id.top_back_bg);
        closeText = findViewById(R.id.web_close);
        titleText = findViewById(R.id.top_bar_content);
        nextButton = findViewById(R.id.top_bar_next);
        nextIcon = findViewById(R.id.top_bar_next_iv);
        personIcon = findViewById(R.id.img_top_bar_persion);

        nextButton.setVisibility(View.GONE);
        titleText.setText("我的漂书");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取待我处理个数
     */
    private void loadWaitCount() {
        // The request carries an empty parameter map, and an error response leaves every badge as
        // it was.
        HttpHelper.request(this,
                "http://app.example/userCenter/API/v3/bookDrift/queryWaitHandleCount.do?",
                new HashMap<>(),
                new StringCallback() {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {

                        // An empty body, a nonzero errcode or a total of zero all leave the badge
                        // untouched.
                        if (!DataUtil.isEmpty(result)) {
                            MyDrifintgNums drifintgNums = JSON.parseObject(result, MyDrifintgNums.class);

                            if (drifintgNums.getErrcode() == 0) {
                                MyDrifintgNums.DataBean dataBean = drifintgNums.getData();
                                // Four counts are summed into one badge. For example, 3 requests,
                                // 0 to receive, 2 to send and 1 returned give 6, shown as "6".
                                int num = dataBean.getReqNum() +
                                        dataBean.getWaitRecvNum() +
                                        dataBean.getWaitSendNum() +
                                        dataBean.getGiveBackNum();

                                if (num != 0) {
                                    // Index 1 is the row whose click opens MyDriftingBookActivity,
                                    // so name_list must hold at least two entries.
                                    MenuItem2 item = menuItems.get(1);
                                    // Totals above 99 are capped: 50 + 30 + 15 + 10 = 105 is
                                    // displayed as "99".
                                    if (num > 99) {
                                        item.setBadge("99");
                                    } else {
                                        item.setBadge(num+"");
                                    }

                                    menuItems.set(1,item);
                                    // menuAdapter is assigned in initMenu, which onCreate calls
                                    // before loadWaitCount, so it exists when the response lands.
                                    menuAdapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        recyclerView =  findViewById(R.id.rcv_me);

        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        //创建Adapter，并指定数据集
        menuAdapter = new MesItemAdapter(R.layout.act_me_item,menuItems);
        //设置Adapter
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 to 3 map to the four screens; any higher position falls through the
                // switch and does nothing.
                switch (position){
                    case 0:
                        MyBookShelfActivity.launch(context,MyBookShelfActivity.class);
                        break;
                    case 1:
                        MyDriftingBookActivity.start(context);
                        break;
                    case 2:
                        MyPiaoShuActivity.start(context);
                        break;
                    case 3:
                        startActivity(new Intent(context, HistoryOldBookActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Holds the title and badge text of one menu row; the badge starts as an empty string until a
     * count sets it.
     */
    public class MenuItem2 {
        String title;
        String badge;

        public MenuItem2(String title, String badge) {
            this.title = title;
            this.badge = badge;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }
    }

}
