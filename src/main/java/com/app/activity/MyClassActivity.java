/*
 * Lists ClassInfo entries, each a person with a first letter and a person id, sorted by that
 * letter. A letter side bar jumps through the list, and a search box filters it as the user types.
 * Entries are read from the local LitePal table for the current person id. The server is asked
 * only when that table has no rows or on pull-down; the response replaces the stored rows, and
 * refreshAdapter then reloads them. filter hands a sorted subset to the adapter while classInfos
 * keeps the list loaded from the table, and tapping a row opens that person's detail page.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.ContactsSectionAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.StringUtil;
import com.app.view.SideBar;
import com.database.DBConversion;
import com.database.bean.ClassInfo;
import com.database.bean.ClassInfoVo;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyClassActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private SideBar sideBar;
	private TextView dialogText;
	private PullToRefreshListView refreshView;
	private ListView listView;
	private ContactsSectionAdapter adapter;
	private ClassInfoComparator comparator;
	private List<ClassInfo> classInfos = new ArrayList<>();
	private ProgressBar progressBar;
	/**
	 * Passed to QYApplication's pull-refresh helpers to identify this screen.
	 */
	public static final String className = "com.app.activity.MyClassActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		// The keyboard stays hidden on entry even though the search box requests focus in
		// initViews.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initTopBar();
		initViews();
		loadLocalClasses();
	}

	/** 启动我的班级页面 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MyClassActivity.class);
		context.startActivity(intent);
	}

	/** 初始化ActionBar */
	private void initTopBar() {
		TextView textView = (TextView) findViewById(R.id.top_bar_content);
		Button button = (Button) findViewById(R.id.top_bar_next);
		button.setVisibility(View.GONE);
		textView.setText("我的班级");
		findViewById(R.id.top_back_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	/** 初始化View */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar_myclass);
		final RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.rel_search); // 搜索框
		final RelativeLayout editSearchLayout = (RelativeLayout) findViewById(R.id.rel_edit_search); // 编辑框
		sideBar = (SideBar) findViewById(R.id.bookfriend_main_list_sidrbar);
		dialogText = (TextView) findViewById(R.id.bookfriend_main_list_dialog);
		sideBar.setTextView(dialogText);
		refreshView = (PullToRefreshListView) findViewById(R.id.booksfriends_main_list_refulsh_view);
		comparator = new ClassInfoComparator();
		listView = refreshView.getRefreshableView();
		listView.setSelector(R.drawable.listview_selector_bg_1);
		listView.setBackgroundColor(this.getResources().getColor(dev.utils.R.color.white));
		QYApplication.initPullRefreshShort(refreshView, this, false, false,
				className);
		initAdapter(); // 绑定数据
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				char first = s.charAt(0);
				// getPositionForSection returns -1 when no row starts with that letter, and then
				// the list does not move.
				int position = adapter.getPositionForSection(first);
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		// 输入框获取焦点
		final EditText editText = (EditText) findViewById(R.id.search_edit);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true); // 触摸时改变焦点
		editText.requestFocus();
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true); // 触摸时改变焦点
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		});
		// 点击搜索框更换视图并弹出键盘
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The search stub is swapped for the edit layout and the keyboard is shown for the
				// edit box.
				searchLayout.setVisibility(View.GONE);
				editSearchLayout.setVisibility(View.VISIBLE);
				inputManager.showSoftInput(editText, 0);
			}
		});
		//搜索 实时监听
		editText.addTextChangedListener(new TextWatcher() {
			// 如果editText中的文件内容有变则进行以下操作
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change re-filters from classInfos, so deleting characters widens the result
				// again.
				filter(s.toString()); // 筛选
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/** 初始化Adapter */
	private void initAdapter() {
		adapter = new ContactsSectionAdapter(this, classInfos, R.layout.contacts_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/** 加载本地班级 */
	private void loadLocalClasses() {
		// Rows are scoped by the userid column. With no local rows the server is asked instead,
		// and the progress bar stays until that request's callback hides it.
		List<ClassInfo> tempClasses = DataSupport.where("userid = ?", AppCache.getPersonId2()).find(ClassInfo.class);
		if (tempClasses == null || tempClasses.size() == 0) {
			fetchClassList();
		} else {
			classInfos.clear();
			Collections.sort(tempClasses, comparator);
			classInfos.addAll(tempClasses);
			progressBar.setVisibility(View.GONE);
		}
	}

	/** 刷新班级列表 */
	public void refreshAdapter() {
		// Re-reads the table after a save, sorts the rows and refills classInfos in place before
		// notifying the adapter.
		List<ClassInfo> classes = DataSupport.where("userid = ?", AppCache.getPersonId2()).find(ClassInfo.class);
		classInfos.clear();
		Collections.sort(classes, comparator);
		classInfos.addAll(classes);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored; any other position is passed to adapter.getClassInfo as is.
		if (position == 0)
			return;
		ClassInfo classInfo = adapter.getClassInfo(position);
		String personId = classInfo.getPersonId();
		MyPersonInfoDetailActivity.start(this, personId);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fetchClassList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@SuppressLint("DefaultLocale")
	private void filter(String text) {
		List<ClassInfo> filterClasses = new ArrayList<ClassInfo>();
		if (TextUtils.isEmpty(text)) {
			// For empty text the full list object itself is used, so the sort below reorders
			// classInfos in place.
			filterClasses = classInfos;
		} else {
			filterClasses.clear();
			for (ClassInfo club : classInfos) {
				// The real name is used when present, otherwise the user name. A row matches if
				// the query appears anywhere in that name, or if the spelled form from
				// StringUtil.converterToSpell starts with the lower-cased query. For example, the
				// query Li is matched as typed for the substring test but as li for the prefix
				// test.
				String name = !DataUtil.isEmpty(club.getRealName()) ? club.getRealName() : club.getUserName();
				String spell = StringUtil.converterToSpell(name);
				if (name.indexOf(text.toString()) != -1 || spell.startsWith(text.toString().toLowerCase())) {
					filterClasses.add(club);
				}
			}
		}
		Collections.sort(filterClasses, comparator);
		adapter.setClasses(filterClasses);
	}

	/** 排序 */
	class ClassInfoComparator implements Comparator {
		/**
		 * Raw Comparator: both arguments are cast to ClassInfo, so the lists it sorts must hold
		 * only ClassInfo.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			ClassInfo a = (ClassInfo) lhs, b = (ClassInfo) rhs;
			return compareByLetter(a, b);
		}
		// 排序
		public int compareByLetter(ClassInfo a, ClassInfo b) {
			// Equal first letters return 0, and Collections.sort is stable, so such rows keep
			// their relative order. Otherwise the checks for '@' and '#' are applied before the
			// plain comparison of the letters.
			int flag = a.getFirstLetter().compareTo(b.getFirstLetter());
			if (flag == 0) {
				return 0;
			} else if (a.getFirstLetter().equals('@') || b.getFirstLetter().equals('#')) { // @后面排
				return 1;
			} else if (a.getFirstLetter().equals('#') || b.getFirstLetter().equals('@')) {
				return -1;
			} else {
				return a.getFirstLetter().compareTo(b.getFirstLetter());
			}
		}
	}

	/** 请求班级列表 */
	private void fetchClassList() {
		HttpHelper.postSigned(MyClassActivity.this,
				"http://app.example/userCenter/API/v3/person/getUserListByMyClass.do?", null, new StringCallback() {
			@Override
			public void onResponse(Object s) {
				handleResponse((String) s);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the pull refresh ends and the progress bar hides, while the rows
				// already shown stay.
				QYApplication.finishPullRefresh(refreshView, className);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(MyClassActivity.this, "获取班级列表失败", Toast.LENGTH_SHORT).show();
			}

            public void handleResponse(String s) {
                if (s != null) {
                    // 请求得到班级信息
                    ClassInfoVo vo = JSON.parseObject(s, ClassInfoVo.class);
                    // Order matters here. This user's stored rows are deleted before the new ones
                    // are saved, so the table holds only the latest server list, and an empty list
                    // leaves it empty.
                    List<ClassInfoVo.ListEntity> list = vo.getList();
                    // 1.删除原有的
                    DataSupport.deleteAll(ClassInfo.class, "userid=?", AppCache.getPersonId2());
                    // 2.保存请求的数据
                    if (!DataUtil.isEmpty(list)) {
                        List<ClassInfo> tempInfos = DBConversion.getInstance().getClassList(list);
                        DataSupport.saveAll(tempInfos);
                    }
                    // 3.更新班级列表数据
                    refreshAdapter();
					// The pull refresh is ended only after the list has been reloaded from the
					// table.
					QYApplication.finishPullRefresh(refreshView, className);
					progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
