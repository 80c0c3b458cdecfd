/*
 * Shows a pull-to-refresh list of pushed hot-book messages. Messages are read from the local
 * database three at a time, and fetched from a server only when the first local read returns
 * nothing. onCreate clears the unread tips, builds the list and adapter, then calls loadLocalMsgs.
 * That method either fills pushedMsgs and advances offset, or asks AccountSaver for a URL, which
 * arrives in onDataLoaded and is posted by requestHotBooks. Pulling down reads the next page at
 * the current offset and puts it at the top. Each row's button opens ListHotBooksActivity with
 * that row's push date as text.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.tools.util.HttpUtil;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.PushedMsg;
import com.database.bean.SessionMsg;
import com.library.vo.PushedInfoVO;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 热门图书推荐
 */
public class HotBooksActivity extends BaseActivity implements AccountSaver.AvatarCallback, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * The adapter holds this same list, so it is only ever changed in place and then followed by
	 * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	private List<PushedMsg> pushedMsgs = new ArrayList<>();
	private BaseListAdapter2<PushedMsg> adapter;
	private final int pageSize = 3;
	/**
	 * Number of rows already read from the database. Each read starts here and adds the count it
	 * got back: a first read of 3 sets it to 3, so the next pull asks for rows from 3 onward.
	 */
	private int offset = 0;
	private AccountSaver httpRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_refresh_listview);

		/**进入该Activity后清除热门图书推荐的未读消息数*/
		DBHelper.getInstance().clearUnReadTips(SessionMsg.class, null, 13);

		refreshListView = (PullToRefreshListView)findViewById(R.id.refresh_listview);
		listView = refreshListView.getRefreshableView();
		QYApplication.initPullRefreshShort(refreshListView, this, false, false, null);
		initTopBar();
		// The adapter must exist before setAdapter and loadLocalMsgs use it.
		initAdapter();
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.listview_selector_bg_1);
		loadLocalMsgs();
	}

	/**
	 * 加载热门推荐图书本地数据库数据
	 */
	private void loadLocalMsgs()
	{
		List<PushedMsg> msgs = DBHelper.getInstance().findPushMsg(13, offset, pageSize);
		if (msgs.size() > 0)
		{
			// The first page replaces whatever the list holds, rather than adding to it.
			pushedMsgs.clear();
			pushedMsgs.addAll(msgs);
			offset += msgs.size();
			adapter.notifyDataSetChanged();
		}
		else
		{
			// This is reached only when the database gave no rows at the current offset; the list
			// is then filled by the network reply through onDataLoaded.
			httpRequest = new AccountSaver();
			httpRequest.setCallback(this);
			httpRequest.requestUrl("1");
		}
	}

	/** 初始化Adapter */
	private void initAdapter()
	{
		adapter = new BaseListAdapter2<PushedMsg>(this, pushedMsgs, R.layout.listview_hot_books_item)
		{
			@Override
			public void bindView(final CommonViewHolder holder, PushedMsg bean)
			{
				ImageView backGround = (ImageView)holder.findView(R.id.hot_books_item_bg);
				holder.setText2(R.id.hot_books_item_timestamp, DateUtil.showDate(bean.getPushDate(), false));
				ImageLoader2.displayImage(bean.getBackgroundPath(),backGround);
				holder.setText2(R.id.hot_books_item_title, bean.getTitle());
				holder.setText2(R.id.hot_books_item_content, bean.getContext());
				Button buttonLookAll = (Button)holder.findView(R.id.hot_books_item_btn_look_all);
				buttonLookAll.setText("显示全部");
				buttonLookAll.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The message is looked up at the holder's position when the click
						// happens, not when the row was bound.
						PushedMsg msg = (PushedMsg)adapter.getItem(holder.getPosition());
						// The push date is sent as "yyyy-MM-dd HH:mm:ss" text, which
						// ListHotBooksActivity posts unchanged as its pushDate parameter.
						String recordDate = DateUtil.formatDate(msg.getPushDate(), "yyyy-MM-dd HH:mm:ss");
						ListHotBooksActivity.start(HotBooksActivity.this, recordDate);
					}
				});
			}
		};
	}

	private void initTopBar()
	{
		TextView title = (TextView)findViewById(R.id.top_bar_content);
		Button action = (Button)findViewById(R.id.top_bar_next);
		title.setText("热门图书推荐");
		action.setVisibility(View.GONE);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 启动该Activity
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, HotBooksActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		List<PushedMsg> msgs = DBHelper.getInstance().findPushMsg(13, offset, pageSize);
		if (msgs != null && msgs.size() > 0)
		{
			// Each pulled page is inserted at index 0, above the rows already shown. offset still
			// grows, so the next pull reads the following rows instead of the same ones.
			pushedMsgs.addAll(0, msgs);
			offset += msgs.size();
			adapter.notifyDataSetChanged();
		}
		// The refresh indicator is closed whether or not any rows were found.
		QYApplication.finishPullRefresh(refreshListView, null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	@Override
	public void onDataLoaded(String url)
	{
		// A null URL ends the load: no request is sent and the list stays as it is.
		if (url != null)
		{
			requestHotBooks(url);
		}
	}

	/**加载热门图书推荐列表信息*/
	private void requestHotBooks(String url)
	{
		HttpUtil.post(url, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable)
			{
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s)
			{
				List<PushedInfoVO> vos = JSON.parseArray(s, PushedInfoVO.class);
				if (vos != null)
				{
				    // Server records are turned into PushedMsg using the same type code as the
				    // database queries. They are added to the end of the list, and offset is not
				    // changed here.
				    List<PushedMsg> list = DBConversion.getInstance().getPushedMsgs(vos,
                            13);
					if (list != null && list.size() > 0)
					{
						pushedMsgs.addAll(list);
					}
					// The adapter is told to redraw whenever the reply parses to a list, even when
					// nothing was added.
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
