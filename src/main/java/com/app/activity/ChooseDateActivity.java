/*
 * Lets the user change either the school year and term or the current week number, chosen by
 * whether the school_title extra equals "选择学年和学期". The start overloads pass the current values as
 * extras; initViews turns them into the labels shown, and each picker dialog writes its choice
 * into a selected* field and copies it to its label when confirmed. The save button reads those
 * fields, posts them as a single JSON object in bizParms, and on errcode 0 runs AccountSaver.save
 * for the current person before returning RESULT_OK. Because the mode check compares the title, a
 * caller must pass that exact title to get year and term mode.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.WheelView;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDateActivity extends BaseActivity implements View.OnClickListener {
	private String schoolTitle;
	private TextView yearView, semesterView, weekView;
	/**
	 * Every entry has the form "start-end"; showYearPicker matches the incoming years against the
	 * two halves, and saveSchoolYearTerm splits the chosen entry on "-".
	 */
	private static final String[] years = new String[]{
			"2006-2007",
			"2007-2008",
			"2008-2009",
			"2010-2011",
			"2011-2012",
			"2012-2013",
			"2013-2014",
			"2014-2015",
			"2015-2016",
			"2016-2017",
			"2017-2018",
			"2018-2019",
			"2019-2020",
			"2020-2021",
			"2021-2022",
			"2022-2023",
			"2023-2024",
			"2024-2025",
			"2025-2026",
			"2026-2027",
			"2027-2028",
			"2028-2029",
			"2029-2030",
			"2030-2031",
			"2031-2032",
			"2032-2033",
			"2033-2034",
			"2034-2035",
			"2035-2036",
			"2036-2037"
	};
	/**
	 * Hold the labels shown and picked by the user, while startYear, endYear, term and week keep
	 * the raw extras passed by the caller.
	 */
	private String selectedYear, selectedTerm, selectedWeek;
	private String startYear, endYear, term, week;
	/**
	 * Stays 0 if no entry matches the incoming years, so the wheel then opens on the first entry.
	 */
	private int yearIndex;
	/**
	 * The order must follow the term codes: term t is shown at index t - 1.
	 */
	private static final String[] terms = new String[]{"第一学期", "第二学期", "第三学期"};
	/**
	 * Filled only in week mode, with labels for weeks 1 to 25.
	 */
	ArrayList<String> weeks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		Intent intent = getIntent();
		schoolTitle = intent.getStringExtra("school_title");
		startYear = intent.getStringExtra("startYear");
		endYear = intent.getStringExtra("endYear");
		term = intent.getStringExtra("term");
		// Starts as the raw week extra, such as "5"; saveWeek keeps only digits, so both "5" and a
		// picked label like "第5周" become 5.
		selectedWeek = intent.getStringExtra("week");
		initTopBar();
		initViews();
	}

	private void initViews() {
		LinearLayout yearLayout = (LinearLayout) findViewById(R.id.linear_year);
		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.linear_week);
		findViewById(R.id.rel_year).setOnClickListener(this);
		findViewById(R.id.rel_semester).setOnClickListener(this);
		findViewById(R.id.rel_week).setOnClickListener(this);
		yearView = (TextView) findViewById(R.id.tv_year);
		semesterView = (TextView) findViewById(R.id.tv_semester);
		weekView = (TextView) findViewById(R.id.tv_week);
		findViewById(R.id.tv_save).setOnClickListener(this);

		if (schoolTitle.equals("选择学年和学期")) {
			yearLayout.setVisibility(View.VISIBLE);
			// For example startYear "2019" and endYear "2020" give "2019-2020".
			selectedYear = startYear + "-" + endYear;
			yearView.setText(selectedYear);
			// Codes "1" to "3" map to the term labels; any other code leaves selectedTerm null.
			if (term.equals("1")) {
				selectedTerm = "第一学期";
			} else if (term.equals("2")) {
				selectedTerm = "第二学期";
			} else if (term.equals("3")) {
				selectedTerm = "第三学期";
			}
			semesterView.setText(selectedTerm);
			weekLayout.setVisibility(View.GONE);
		} else {
			week = getIntent().getStringExtra("week");
			yearLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
			// The loop runs i from 1 to 25, producing "第1周" through "第25周".
			for (int i = 1; i < 26; i++) {
				String week = "第" + i + "周";
				weeks.add(week);
			}
			// The label wraps the raw week extra, so a week of "7" shows as "第7周".
			weekView.setText("第" + week + "周");
		}
	}


	/**
	 * This overload sends no week extra; the overload below adds one for the week mode.
	 */
	public static void start(Activity activity, int requestCode, String schoolTitle, String startYear, String endYear, String term) {
		Intent intent = new Intent(activity, ChooseDateActivity.class);
		intent.putExtra("school_title", schoolTitle);
		intent.putExtra("startYear", startYear);
		intent.putExtra("endYear", endYear);
		intent.putExtra("term", term);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Activity activity, int requestCode, String schoolTitle, String startYear, String endYear, String term, String week) {
		Intent intent = new Intent(activity, ChooseDateActivity.class);
		intent.putExtra("school_title", schoolTitle);
		intent.putExtra("startYear", startYear);
		intent.putExtra("endYear", endYear);
		intent.putExtra("term", term);
		intent.putExtra("week", week);
		activity.startActivityForResult(intent, requestCode);
	}

	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.top_bar_content);
		Button next = (Button) findViewById(R.id.top_bar_next);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(schoolTitle);
		next.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_year:
				showYearPicker();
				break;
			case R.id.rel_semester:
				showTermPicker();
				break;
			case R.id.rel_week:
				showWeekPicker();
				break;
			case R.id.tv_save:
				// The same title comparison used in initViews decides which value is saved.
				if (schoolTitle.equals("选择学年和学期")){
					saveSchoolYearTerm();
				}else saveWeek();

				break;
		}
	}

	private void saveWeek() {
		// keep only the digits of the selected week label
		String week1 = "";
		for (int i = 0; i <selectedWeek.length() ; i++) {
			if (selectedWeek.charAt(i)>='0'&&selectedWeek.charAt(i)<='9'){
				week1 = week1+selectedWeek.charAt(i);
			}
		}
		int week2 = Integer.parseInt(week1);
		HashMap<String, String> map = new HashMap<>();
		// In week mode the year and term are sent back exactly as they were received, and only
		// currentWeek changes.
		map.put("startYear", startYear + "");
		map.put("endYear", endYear + "");
		map.put("term", term + "");
		map.put("currentWeek", week2 + "");

		List<Map<String, String>> formList = new ArrayList<Map<String, String>>();
		formList.add(map);
		String jsonString = new Gson().toJson(formList);
		// strip the enclosing brackets of the JSON array
		jsonString = jsonString.substring(1, jsonString.length() - 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", jsonString);
		HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/school/changeTermCurrentWeek.do?", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				String jsonText = (String) response;
				handleResponse(jsonText);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShort(ChooseDateActivity.this, "服务器繁忙，请重试！");
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						String errmsg = object.getString("errmsg");
						int errcode = object.getInt("errcode");
						if (errcode == 0) {
							// RESULT_OK and finish happen only inside the AccountSaver finish
							// callback, so the caller receives the result after that save
							// completes.
							new AccountSaver().save(ChooseDateActivity.this, AppCache.getPersonId2(), new AccountSaver.OnFinishListener() {
								@Override
								public void onFinish() {

									ToastUtil.showShort(ChooseDateActivity.this, "添加成功");
									Intent intent = new Intent();
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
						} else {
							// A non-zero errcode shows the server's errmsg and leaves the screen
							// open so the user can retry.
							ToastUtil.showShort(ChooseDateActivity.this, errmsg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void saveSchoolYearTerm() {
		// Example: "2019-2020" gives 2019 and 2020; the swap keeps startYear no greater than
		// endYear if the halves come reversed.
		String[] years = selectedYear.split("-");
		int startYear = Integer.parseInt(years[0]);
		int endYear = Integer.parseInt(years[1]);
		if (startYear > endYear) {
			int temp = startYear;
			startYear = endYear;
			endYear = temp;
		}
		// Remains 0 if the selected label matches none of the three terms.
		int term = 0;
		if (selectedTerm.equals("第一学期")) {
			term = 1;
		} else if (selectedTerm.equals("第二学期")) {
			term = 2;
		} else if (selectedTerm.equals("第三学期")) {
			term = 3;
		}

		HashMap<String, String> map = new HashMap<>();
		map.put("startYear", startYear + "");
		map.put("endYear", endYear + "");
		map.put("term", term + "");

		List<Map<String, String>> formList = new ArrayList<Map<String, String>>();
		formList.add(map);
		String jsonString = new Gson().toJson(formList);
		// strip the enclosing brackets of the JSON array
		jsonString = jsonString.substring(1, jsonString.length() - 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", jsonString);
		HttpHelper.postSigned(this, "http://service.example/userCenter/API/v3/school/createSchoolYearTerm.do?", params, new StringCallback() {

			@Override
			public void onResponse(Object response) {
				String jsonText = (String) response;
				handleResponse(jsonText);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShort(ChooseDateActivity.this, "服务器繁忙，请重试！");
			}

			public void handleResponse(String response) {
				if (!DataUtil.isEmpty(response)) {
					try {
						JSONObject object = new JSONObject(response);
						String errmsg = object.getString("errmsg");
						int errcode = object.getInt("errcode");
						if (errcode == 0) {
							new AccountSaver().save(ChooseDateActivity.this, AppCache.getPersonId2(), new AccountSaver.OnFinishListener() {
								@Override
								public void onFinish() {

									ToastUtil.showShort(ChooseDateActivity.this, "添加成功");
									Intent intent = new Intent();
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
						} else {
							ToastUtil.showShort(ChooseDateActivity.this, errmsg);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showWeekPicker() {
		// The wheel opens on the incoming week, not on the last pick: week "5" gives index 4,
		// which is "第5周".
		int w = Integer.parseInt(week);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(2);
		wheelView.setItems(weeks);
		wheelView.setSeletion(w - 1);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The choice is stored as soon as the wheel settles; the confirm button only
				// copies it into the visible label.
				selectedWeek = item;
			}
		});
		new AlertDialog.Builder(this)
				.setTitle("请选择当前周数")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						weekView.setText(selectedWeek);
					}
				})
				.show();
	}

	private void showTermPicker() {
		// As with weeks, the wheel opens on the incoming term code: "2" gives index 1, which is
		// "第二学期".
		int t = Integer.parseInt(term);
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(1);
		wheelView.setItems(Arrays.asList(terms));
		wheelView.setSeletion(t - 1);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedTerm = item;
			}
		});
		new AlertDialog.Builder(this)
				.setTitle("请选择学期")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						semesterView.setText(selectedTerm);
					}
				})
				.show();
	}

	private void showYearPicker() {
		// Joining both sides removes the separator, so "2019" and "2020" give "20192020", which
		// matches the entry "2019-2020". The match uses the incoming extras, not the current
		// selectedYear.
		for (int i = 0; i < years.length; i++) {
			String[] split = years[i].split("-");
			String year1 = split[0];
			String year2 = split[1];
			if ((startYear + endYear).equals(year1 + year2)) {
				yearIndex = i;
			}
		}
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(2);
		wheelView.setItems(Arrays.asList(years));
		wheelView.setSeletion(yearIndex);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedYear = item;
			}
		});
		new AlertDialog.Builder(this)
				.setTitle("请选择学年")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yearView.setText(selectedYear);
					}
				})
				.show();
	}
}
