/*
 * Searches old books by one typed phrase and lists the matches. Tapping the collapsed search row
 * opens the edit row and brings up the keyboard. The search button checks the trimmed text,
 * empties bookList and hides the no-result panel, then calls searchBooks. searchBooks posts a
 * signed request and its callback parses the reply with Gson. On errcode 0 the callback refills
 * bookList in place and tells the adapter; otherwise it toasts the server's errmsg.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.OldBookListAdapter;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.database.bean.OldBookList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**  
 * @Title: SearchOldBookActivity.java
 * @Package com.app.activity
 * @Description: 检索图书
 */
public class SearchOldBookActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout searchLayout;
	private LinearLayout editSearchLayout;
	private ClearEditText searchEdit;
	private TextView searchButton;
	
	
	private LinearLayout noResultLayout;
	
	private OldBookListAdapter adapter;
	/**
	 * Passed to the adapter at creation and only ever changed in place (clear, addAll), each
	 * change followed by notifyDataSetChanged.
	 */
	private List<OldBookList.ListEntity> bookList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_old_book);
		
		// Keeps the keyboard hidden on entry; it is requested only when the search row is tapped,
		// in onClick.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initTopBar();
		initView();
	}

	private void initView() {
		
		searchLayout=(LinearLayout)findViewById(R.id.linear_search);
		searchLayout.setOnClickListener(this);
		
		editSearchLayout=(LinearLayout)findViewById(R.id.linear_edit_search);
		searchEdit=(ClearEditText) findViewById(R.id.edit_search);
		
		searchButton=(TextView) findViewById(R.id.tv_oldbok_search);
		
		noResultLayout=(LinearLayout) findViewById(R.id.linear_no);
		
		ListView listView=(ListView) findViewById(R.id.search_oldbook_listview);
		
		adapter = new OldBookListAdapter(this, bookList);
		listView.setAdapter(adapter);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If DataUtil.isEmpty accepts the trimmed text, a toast asks for a condition and
				// no request is sent.
				if(!DataUtil.isEmpty(searchEdit.getText().toString().trim())){
					// Old results are removed before the request, so they are not shown while
					// waiting or after a failed request.
					if(bookList.size()!=0){
						bookList.clear();
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					noResultLayout.setVisibility(View.GONE);
					searchBooks(searchEdit.getText().toString().trim());
					CommonUtil.hideKeyboard(SearchOldBookActivity.this, v);
				}else{
					ToastUtil.show(SearchOldBookActivity.this, "请输入搜索条件!", Gravity.CENTER);
				}
			}
		});
	}
	
	private void searchBooks(String searchTxt) {
		// The same text goes in as both title and author.
		Map<String,String> mapParams = new HashMap<>();
		
		if(!searchTxt.equals("")){
			mapParams.put("title", searchTxt);
			mapParams.put("author", searchTxt);
		}
		
		// Gson turns the one-map list into a JSON array, and the substring strips its outer
		// brackets. For example [{"title":"x","author":"x"}] becomes {"title":"x","author":"x"}.
		// The object is then sent as the single form field bizParms.
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		list1.add(mapParams);
		
        Gson gson = new Gson(); 
		String rsaBizParms = gson.toJson(list1); 
		rsaBizParms = rsaBizParms.substring(1, rsaBizParms.length() - 1); 
		Map<String,String> params = new HashMap<>();
		params.put("bizParms", rsaBizParms);
		
		HttpHelper.postSigned(this, "http://api.campus.example/userCenter/API/Book/getOldBook.do", params, new StringCallback() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast appears; the list stays as the click left it,
				// empty and with the no-result panel hidden.
				ToastUtil.show(SearchOldBookActivity.this, R.string.server_is_busy, Gravity.CENTER);
			}
			
			public void handleResponse(String response) {
				if(response!=null)
				{
					try {
						Gson gson = new Gson();
						OldBookList bookListTemp = null;
						bookListTemp = gson.fromJson(response,OldBookList.class);
						
						// Only errcode 0 counts as success.
						if(bookListTemp.getErrcode() == 0)
						{
							List<OldBookList.ListEntity> subBooks = bookListTemp.getList();
							// Clears again so that the reply replaces whatever the list holds when
							// the reply arrives.
							bookList.clear();
							bookList.addAll(subBooks);
							
							// An empty result shows the no-result panel instead of a blank list.
							if(bookList.size()==0){
								noResultLayout.setVisibility(View.VISIBLE);
							}else{
								noResultLayout.setVisibility(View.GONE);
							}
							
							adapter.notifyDataSetChanged();
						}
						else
						{
							ToastUtil.showShort(SearchOldBookActivity.this, bookListTemp.getErrmsg());
						}
					} catch (Exception e) {
						// Any exception while parsing or applying the reply is only printed, and
						// the screen keeps its current state.
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	private void initTopBar() {
		ImageView backLayout = (ImageView) findViewById(R.id.top_bar_back);
		TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
		Button topBarNextButton = (Button) findViewById(R.id.top_bar_next);
		topBarContent.setText("图书检索");
		// INVISIBLE hides the button but keeps its space in the top bar.
		topBarNextButton.setVisibility(View.INVISIBLE);
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Swaps the collapsed search row for the edit row and asks the input method to show the
		// keyboard for searchEdit.
		if(v.getId()==R.id.linear_search){
			searchLayout.setVisibility(View.GONE);
			editSearchLayout.setVisibility(View.VISIBLE);
			InputMethodManager imeManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			//显示虚拟键盘
			imeManager.showSoftInput(searchEdit, 0);
		}
	}
	
}
