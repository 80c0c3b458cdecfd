/*
 * Shows a ranked list of books for the push time passed in the "pushTime" extra. onCreate shows a
 * spinner and asks AccountSaver for a URL. onDataLoaded either shows a failure toast or posts
 * pushDate to that URL. The JSON array that comes back replaces the books list. Rows show author,
 * title and a rank counted from 1, and tapping a row opens BookDetailsActivity with that book's
 * key.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.library.vo.TopBookVO;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 热门图书推荐-显示更多
 */
public class ListHotBooksActivity extends BaseActivity implements AdapterView.OnItemClickListener, AccountSaver.AvatarCallback
{
	private ListView listView;
	private AccountSaver httpRequest;
	private String pushTime;
	private ProgressDialog loadingDialog;
	/**
	 * This is the adapter's backing list, so it is replaced in place with clear and addAll.
	 */
	private List<TopBookVO> books = new ArrayList<>();
	private BaseListAdapter2<TopBookVO> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		// getStringExtra gives null when the activity was started without this extra; start always
		// supplies it.
		pushTime = getIntent().getStringExtra("pushTime");
		listView = (ListView)findViewById(R.id.common_listview_lv);
		loadingDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);
		initTopBar();
		httpRequest = new AccountSaver();
		httpRequest.setCallback(this);
		// The spinner is shown before the request. It is dismissed on a null URL, on an HTTP
		// failure and after a successful reply, so every outcome closes it.
		loadingDialog.show();
		httpRequest.requestUrl("4");
		initAdapter();
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.listview_selector_bg_1);
		listView.setOnItemClickListener(this);
	}

	private void initTopBar()
	{
		TextView title = (TextView)findViewById(R.id.top_bar_content);
		Button action = (Button)findViewById(R.id.top_bar_next);
		title.setText("热门图书100本");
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

	/**加载相关信息*/
	private void loadTopBooks(String url, String recordDate)
	{
		RequestParams params = new RequestParams();
		params.add("pushDate",recordDate);
		HttpUtil.post(url, params, new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable)
			{
				// A failed request only closes the spinner; the list keeps its previous contents
				// and no message is shown.
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(int i, Header[] headers, String s)
			{
				if (s != null)
				{
					List<TopBookVO> temp = JSON.parseArray(s, TopBookVO.class);
					// An empty array keeps the current list. Only a non-empty result replaces it.
					if (temp != null && temp.size() > 0)
					{
						books.clear();
						books.addAll(temp);
					}
				}
				adapter.notifyDataSetChanged();
				loadingDialog.dismiss();
			}
		});
	}

	/** 初始化Adapter */
	private void initAdapter()
	{
		adapter = new BaseListAdapter2<TopBookVO>(this, books, R.layout.listview_hot_books_show_more_item)
		{
			@Override
			public void bindView(CommonViewHolder holder, TopBookVO bean)
			{
				ImageView imgIcon = (ImageView)holder.findView(R.id.hot_books_show_more_item_img);
				imgIcon.setImageResource(R.drawable.pic_default_book);
				holder.setText2(R.id.hot_books_show_more_item_author, bean.getmAuthor());
				holder.setText2(R.id.hot_books_show_more_item_name, bean.getmTitle());
				// Rank is computed left to right, number first and text last, so position 0 gives
				// 0+1=1 and then the string "1".
				holder.setText2(R.id.hot_books_show_more_item_rank, holder.getPosition() + 1 + "");
			}
		};
	}

	/**
	 * 启动该Activity
	 */
	public static void start(Context context,String pushTime)
	{
		Intent intent = new Intent(context, ListHotBooksActivity.class);
		// The key here must match the one read in onCreate.
		intent.putExtra("pushTime",pushTime);
		context.startActivity(intent);
	}

	@Override
	public void onDataLoaded(String url)
	{
		if (url == null)
		{
			ToastUtil.show(this, "访问失败!", Gravity.TOP);
			loadingDialog.dismiss();
		}
		else
		{
			loadTopBooks(url,pushTime);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The click position indexes books directly, in the same order the adapter draws them.
		TopBookVO book = books.get(position);
		BookDetailsActivity.launch(this, book.getPk_toplendbook());
	}
}
