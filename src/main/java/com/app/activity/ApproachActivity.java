/*
 * Shows a school-authentication form, fills it from the locally stored UserInfo of the current
 * person, and posts the edited details to the server. onCreate reads the "from" extra, wires the
 * top bar and views, then loads the record. If the record already has a code and the source is
 * "other" or "political", the screen opens a web page carrying the user's details and closes
 * instead. School, college, major and class are picked in SearchClassActivity and come back
 * through onActivityResult, which writes them into the shared userInfo that submitInfo later
 * reads. After a successful save, AccountSaver runs, the caller is notified according to
 * fromSource, the local record is updated and the screen closes.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.http.AccountSaver;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproachActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Holds this instance so anonymous listeners and dialogs can use it as their Context.
	 */
	private ApproachActivity activity;

	/**
	 * Local record of the current person, set in loadUserInfo. The pickers write ids into it and
	 * submitInfo reads schoolId, collegeId and major from it, so most methods dereference it
	 * without a null check.
	 */
	private UserInfo userInfo = null;

	/**
	 * Changed only by the radio-group listener. submitInfo uses it to choose authType "0" or "1"
	 * and to decide whether to send college, major, class and year; it starts true.
	 */
	private boolean isStudent = true;

	private TextView schoolNameView;
	private TextView majorView;
	private EditText schoolCodeEdit;
	private TextView classNameView;
	private EditText nameEdit;
	private EditText enterYearEdit;

	/**
	 * Value of the "from" extra, which launch() always sets. It selects the web redirect in
	 * populateFields and how the caller is notified after a successful save.
	 */
	private String fromSource;

	private ImageView schoolNameImage;

	// 员工&学生
	private TextView codeLabel;
	private RadioButton studentRadio;
	private RadioButton teacherRadio;
	private TextView collegeView;

	// 标志位
	private int requestCodeSchool = 1;
	private int requestCodeMajor = 2;
	private int requestCodeClass = 3;
	private int requestCodeCollege = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);
		activity = this;
		// Keeps the soft keyboard hidden when the form opens, even though it contains edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		fromSource = getIntent().getStringExtra("from");
		setupTopBar();
		// bindViews must run before loadUserInfo, because populateFields writes into the views it
		// looks up and checks the radio buttons whose listener it installs.
		bindViews();
		loadUserInfo();
	}

	/**
	 * Entry point that always supplies the "from" extra this screen branches on.
	 */
	public static void launch(Context context, String from)
	{
		Intent it = new Intent(context, ApproachActivity.class);
		it.putExtra("from", from);
		context.startActivity(it);
	}

	private void loadUserInfo()
	{
		// Looks up the stored record whose personId matches the cached person; populateFields uses
		// the result directly.
		userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?", AppCache.getPersonId2());
		populateFields(userInfo);
	}

	/**
	 * 获取到数据后填充到界面上
	 */
	private void populateFields(UserInfo userInfo)
	{
		try
		{
			// The redirect happens only when the record already has a student or staff code and a
			// source was given; otherwise the form is simply filled.
			if (!TextUtils.isEmpty(userInfo.getCode()) && !DataUtil.isEmpty(fromSource))
			{
				String phone = userInfo.getPhone();
				String bindPhone = AppCache.getUser().getBindPhone();
				String xuehao = userInfo.getCode();
				String nickname = userInfo.getUserName();
				String name = userInfo.getRealName();
				String photo = userInfo.getPhotoPath();
				String yuanxi = userInfo.getCollege();
				String psonid = userInfo.getPersonId();
				String schoolid = userInfo.getSchoolId();
				Log.e("schoolauth", "personID=" + userInfo.getPersonId() + "schoolId=" + schoolid + ",schoolName="
						+ userInfo.getSchoolName() + ",personId=" + psonid + ",userName=" + nickname);
				if (fromSource.equals("other"))
				{
					String url = "https://moodle.campus-app.example/portalapi/?username=%s&xuehao=%s";
					// Uses the bound phone from the cached user when the record has no phone, and
					// encodes every value so the query stays well formed; for example, a space
					// becomes %20.
					QYWebviewAvtivity.launch(this, String.format(url, Uri.encode(phone == null ? bindPhone : phone), Uri.encode(xuehao)));
					// Finishing here means that leaving the web page does not return to the form.
					this.finish();
				}
				else if (fromSource.equals("political"))
				{
					String url = "https://hdjx.campus-app.example/applogin.php?mobile=%s&nickname=%s&name=%s&student_id=%s&photo=%s&yuanxi=%s&psonid=%s&schoolid=%s";
					QYWebviewAvtivity.launch(this,
							String.format(url, Uri.encode(phone == null ? bindPhone : phone), Uri.encode(nickname), Uri.encode(name), Uri.encode(xuehao),
									Uri.encode(photo), Uri.encode(yuanxi), Uri.encode(psonid), Uri.encode(schoolid)));
					this.finish();
				}
				else
				{
					Log.e("我是person哦", "");
				}
			}
		}
		catch (Exception e)
		{
		}
		// Any exception thrown while building a redirect is caught and ignored, so the form is
		// always filled below.
		if (userInfo.getUserName() != null || !TextUtils.isEmpty(userInfo.getUserName()))
		{
			nameEdit.setText(userInfo.getUserName());
		}

		if (userInfo.getCode() != null)
		{
			schoolCodeEdit.setText(userInfo.getCode());
		}

		if (!DataUtil.isEmpty(userInfo.getSchoolName()))
		{
			schoolNameView.setText(userInfo.getSchoolName());
		}
		if (!DataUtil.isEmpty(userInfo.getMajorName()))
		{
			majorView.setText(userInfo.getMajorName());
		}
		if (!DataUtil.isEmpty(userInfo.getCollegeName()) && !DataUtil.isEmpty(userInfo.getCollegeId()))
		{
			collegeView.setText(userInfo.getCollegeName());
		}

		if (!DataUtil.isEmpty(userInfo.getaClassId()))
		{
			// The class picker stores the class name in aClassId, so the displayed text and the
			// value sent are the same string.
			classNameView.setText(userInfo.getaClassId());
		}
		if (!DataUtil.isEmpty(userInfo.getSchoolId()))
		{
		}
		if (!DataUtil.isEmpty(userInfo.getEnterYear()))
		{
			enterYearEdit.setText(userInfo.getEnterYear());
		}
		if (!DataUtil.isEmpty(userInfo.getAuthType()))
		{
			// Checking a radio button fires the group listener set in bindViews, which also
			// updates the code label, the hint and which rows are visible.
			if (userInfo.getAuthType().equals("0"))
			{// 学生
				studentRadio.setChecked(true);
			}
			else if (userInfo.getAuthType().equals("1"))
			{
				// 教职工
				teacherRadio.setChecked(true);
			}
		}

		// Once authenticated, school, code and name are locked. The entry year is locked only if
		// one is already stored, and college, major and class stay editable.
		if (userInfo.getAuthentication())
		{
			schoolNameView.setEnabled(false);
			schoolNameImage.setEnabled(false);
			schoolCodeEdit.setEnabled(false);
			nameEdit.setFocusable(false);
			nameEdit.setEnabled(false);
			if (!DataUtil.isEmpty(userInfo.getEnterYear()))
			{
				enterYearEdit.setEnabled(false);
			}
		}
	}

	// 初始化视图类
	private void bindViews()
	{
		schoolNameView = (TextView) findViewById(R.id.tv_school_name);
		majorView = (TextView) findViewById(R.id.edit_major);
		schoolCodeEdit = (EditText) findViewById(R.id.edit_school_code);
		classNameView = (TextView) findViewById(R.id.edit_classname);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		enterYearEdit = (EditText) findViewById(R.id.edit_jionyear);
		collegeView = (TextView) findViewById(R.id.tv_xueyuan);
		schoolNameImage = (ImageView) findViewById(R.id.img_school_name);

		codeLabel = (TextView) findViewById(R.id.tv_au_code);
		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioschool);
		studentRadio = (RadioButton) findViewById(R.id.radio_student);
		teacherRadio = (RadioButton) findViewById(R.id.radio_teacher);
		// Declared final so the radio listener can toggle their visibility; the year row has no
		// click handler because the year is typed into enterYearEdit.
		final LinearLayout xueyuanLayout = (LinearLayout) findViewById(R.id.rel_xueyuan);
		xueyuanLayout.setOnClickListener(this);
		final LinearLayout majorLayout = (LinearLayout) findViewById(R.id.rel_major);
		majorLayout.setOnClickListener(this);
		final LinearLayout yearLayout = (LinearLayout) findViewById(R.id.rel_years);
		final LinearLayout classLayout = (LinearLayout) findViewById(R.id.rel_class);
		classLayout.setOnClickListener(this);

		findViewById(R.id.tv_dialog_save).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is sent unless the three required fields pass validateInput.
				if (validateInput())
				{
					submitInfo();
				}
			}
		});

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The student or staff choice depends on the checked button's label text: only the
				// student label sets student mode, and any other button is treated as staff.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);

				if (rb.getText().toString().equals("学生"))
				{
					codeLabel.setText("学号");
					SpannableString ss = new SpannableString("请输入学号");
					// The true flag makes the size 15 dip, so the hint has a fixed size while
					// typed text keeps the field's own size.
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
					ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 设置hint
					schoolCodeEdit.setHint(new SpannedString(ss));
					isStudent = true;
					xueyuanLayout.setVisibility(View.VISIBLE);
					majorLayout.setVisibility(View.VISIBLE);
					yearLayout.setVisibility(View.VISIBLE);
					classLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					codeLabel.setText("工号");
					SpannableString ss = new SpannableString("请输入工号");
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
					ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 设置hint
					schoolCodeEdit.setHint(new SpannedString(ss));
					isStudent = false;
					// Hiding these rows pairs with isStudent being false, which makes submitInfo
					// omit college, major, year and class.
					xueyuanLayout.setVisibility(View.GONE);
					majorLayout.setVisibility(View.GONE);
					yearLayout.setVisibility(View.GONE);
					classLayout.setVisibility(View.GONE);
				}
			}
		});

		schoolNameView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent schoolIntent = new Intent(activity, SearchClassActivity.class);
				schoolIntent.putExtra("name", "选择学校");
				startActivityForResult(schoolIntent, requestCodeSchool);
			}
		});
	}

	/**
	 * 检测输入数据的合法性
	 */
	private boolean validateInput()
	{
		// Passes if either a stored schoolId or a displayed school name exists. College, major,
		// class and year are not checked here and stay optional.
		if (DataUtil.isEmpty(userInfo.getSchoolId()) && DataUtil.isEmpty(schoolNameView.getText().toString()))
		{
			ToastUtil.showShort(activity, "学校不能为空");
			return false;
		}
		if (DataUtil.isEmpty(schoolCodeEdit.getText().toString()) && DataUtil.isEmpty(schoolCodeEdit.getText().toString().trim()))
		{
			ToastUtil.showShort(activity, "学号不能为空");
			return false;
		}
		if (DataUtil.isEmpty(nameEdit.getText().toString()))
		{
			ToastUtil.showShort(activity, "姓名不能为空");
			return false;
		}
		return true;
	}

	private void showExitConfirm()
	{
		// The dialog cannot be dismissed by back or an outside touch; only the positive button
		// closes the screen, and the negative button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("您还未认证确定要退出吗?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						ApproachActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{}
				}).show();
		builder.create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// An unauthenticated user must confirm before leaving. The key is consumed in both
			// branches, so default back handling never runs as well.
			if (!userInfo.getAuthentication())
			{
				showExitConfirm();
			}
			else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置顶部标题栏样式
	 */
	private void setupTopBar()
	{
		TextView tvTitle = ((TextView) findViewById(R.id.top_bar_content));
		Button bRightText = ((Button) findViewById(R.id.top_bar_next));

		findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Behaves like the hardware back key.
				if (!userInfo.getAuthentication())
				{
					showExitConfirm();
				}
				else
				{
					finish();
				}

			}
		});
		tvTitle.setText("学校认证");
		bRightText.setVisibility(View.GONE);
	}

	/**
	 * 提交数据
	 */
	private void submitInfo()
	{
		Map<String, String> map2 = new HashMap<String, String>();

		// schoolId comes from userInfo, set by the school picker or the stored record, not from
		// the displayed name.
		map2.put("schoolId", userInfo.getSchoolId());
		map2.put("code", schoolCodeEdit.getText().toString());
		map2.put("name", nameEdit.getText().toString());
		if (isStudent)
		{
			map2.put("authType", "0");
			userInfo.setAuthType("0");
			if (!DataUtil.isEmpty(classNameView.getText().toString()))
			{
				map2.put("aClassId", classNameView.getText().toString());
			}
			// College is sent only when both the shown name and the stored id exist; choosing a
			// new school clears both, so a stale college is not sent.
			if (!DataUtil.isEmpty(collegeView.getText().toString().trim()) && !DataUtil.isEmpty(userInfo.getCollegeId()))
			{
				map2.put("collegeName", collegeView.getText().toString().trim());
				map2.put("collegeId", userInfo.getCollegeId());
			}
			// Sends the displayed major name together with the major code kept in userInfo.
			if (!DataUtil.isEmpty(majorView.getText().toString()) && !DataUtil.isEmpty(userInfo.getMajor()))
			{
				map2.put("majorName", majorView.getText().toString());
				map2.put("major", userInfo.getMajor());
			}

			if (!DataUtil.isEmpty(enterYearEdit.getText().toString()))
			{
				map2.put("enterYear", enterYearEdit.getText().toString());
				// The year and authType are copied into userInfo so the later local update stores
				// what was submitted.
				userInfo.setEnterYear(enterYearEdit.getText().toString());
			}
		}
		else
		{
			map2.put("authType", "1");
			userInfo.setAuthType("1");
		}
		map2.put("needAuth", "false");

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map2);
		// A one-element list serialises as, for example, [{"code":"123"}]; the next step turns it
		// into {"code":"123"}.
		String bizParms = JSON.toJSONString(list);
		// 去掉 JSON 数组外层的方括号，只提交单个对象
		bizParms = bizParms.substring(1, bizParms.length() - 1);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bizParms", bizParms);
		String url = "http://app.campus-app.example/userCenter/API/v3/person/saveShoolInfo.do?";
		// The single object is posted as the only parameter, bizParms; a network error only shows
		// a retry toast.
		HttpHelper.postSigned(activity, url, params, new StringCallback()
		{
			@Override
			public void onResponse(Object response)
			{
				handleSuccess((String) response);
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtil.showShort(activity, "服务器繁忙，请重试！");
			}

			public void handleSuccess(String object)
			{
				try
				{
					if (object != null)
					{
						JSONObject json = new JSONObject(object);
						// errcode 0 means saved; any other value shows the server's errmsg. A
						// missing key or a body that is not JSON raises JSONException, which is
						// only printed, with no toast.
						int errCode = json.getInt("errcode");
						if (errCode == 0)
						{
							AccountSaver accsaver = new AccountSaver();
							String personid = AppCache.getPersonId2();
							// AccountSaver saves the current account first, and the caller
							// notification, local update and finish all wait for its onFinish
							// callback.
							accsaver.save(activity, personid, new AccountSaver.OnFinishListener()
							{

								@Override
								public void onFinish()
								{
									// Source "成员" gets a result with a message, "book" gets an
									// "authenticate_OK" broadcast, and "myPerson" gets an empty OK
									// result; any other source is not notified.
									if (fromSource.equals("成员"))
									{
										Intent data = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("result", "认证成功");
										data.putExtras(bundle);
										setResult(Activity.RESULT_OK, data);
									}
									else if (fromSource.equals("book"))
									{
										Intent intent = new Intent("authenticate_OK");
										activity.sendBroadcast(intent);
									}
									else if (fromSource.equals("myPerson"))
									{
										Intent data = new Intent();
										setResult(Activity.RESULT_OK, data);
									}
									// Writes the in-memory userInfo, including picked ids,
									// authType and year, back to the local rows with the same
									// personId and logs how many rows changed.
									Log.e("schoolauth", "更新" + userInfo.updateAll("personId=?", userInfo.getPersonId()) + "的personID="
											+ userInfo.getPersonId() + "数据");
									ToastUtil.showShort(activity, "保存成功！");
									ApproachActivity.this.finish();
								}

							});

						}
						else
						{
							ToastUtil.showShort(activity, json.getString("errmsg"));
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored, so the fields keep their earlier values.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == requestCodeSchool)
			{
				userInfo.setSchoolId(data.getStringExtra("schoolId"));
				String shcoolName = data.getStringExtra("shcoolName");
				schoolNameView.setText(shcoolName);
				userInfo.setSchoolName(shcoolName);
				// College, major and class depend on the school, so choosing a school clears their
				// ids and displayed text.
				userInfo.setMajor("");
				userInfo.setCollegeId("");
				collegeView.setText("");
				majorView.setText("");
				classNameView.setText("");
			}
			else if (requestCode == requestCodeMajor)
			{
				userInfo.setMajorName(data.getStringExtra("majorName"));
				userInfo.setMajor(data.getStringExtra("major"));
				majorView.setText(data.getStringExtra("majorName"));
				// The class list depends on the major, so a new major clears the chosen class.
				classNameView.setText("");
			}
			else if (requestCode == requestCodeClass)
			{
				String className = data.getStringExtra("className");
				classNameView.setText(className);
				userInfo.setaClassId(className);
			}
			else
			{
				// Handles the college picker and any other request code that returns OK.
				userInfo.setCollegeId(data.getStringExtra("collegeId"));
				userInfo.setCollegeName(data.getStringExtra("collName"));
				collegeView.setText(data.getStringExtra("collName"));
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		// One intent serves every picker; its "name" extra tells SearchClassActivity which list to
		// show.
		Intent schoolIntent = new Intent(activity, SearchClassActivity.class);
		switch (v.getId())
		{
		case R.id.img_school_name:
			schoolIntent.putExtra("name", "选择学校");
			startActivityForResult(schoolIntent, requestCodeSchool);
			break;
		case R.id.tv_school_name:
			schoolIntent.putExtra("name", "选择学校");
			startActivityForResult(schoolIntent, requestCodeSchool);
			break;
		case R.id.rel_major:
			if (!DataUtil.isEmpty(userInfo.getSchoolId()))
			{
				schoolIntent.putExtra("name", "选择专业");
				schoolIntent.putExtra("schoolID", userInfo.getSchoolId());
				schoolIntent.putExtra("collId", userInfo.getCollegeId());
				startActivityForResult(schoolIntent, requestCodeMajor);
			}
			else
			{
				ToastUtil.showShort(activity, "请先选择学校");
			}
			break;
		case R.id.rel_xueyuan:
			if (!DataUtil.isEmpty(userInfo.getSchoolId()))
			{
				schoolIntent.putExtra("name", "选择院系");
				schoolIntent.putExtra("schoolID", userInfo.getSchoolId());
				startActivityForResult(schoolIntent, requestCodeCollege);
			}
			else
			{
				ToastUtil.showShort(activity, "请先选择学校");
			}
			break;
		case R.id.rel_class:
			// A class can be picked only after school, major and entry year are set; the first
			// missing one is named in the toast.
			if (!DataUtil.isEmpty(userInfo.getSchoolId()) && !DataUtil.isEmpty(userInfo.getMajor())
					&& !DataUtil.isEmpty(enterYearEdit.getText().toString().trim()))
			{
				schoolIntent.putExtra("name", "选择班级");
				schoolIntent.putExtra("schoolID", userInfo.getSchoolId());
				schoolIntent.putExtra("majorCode", userInfo.getMajor());
				schoolIntent.putExtra("enterYear", enterYearEdit.getText().toString().trim());
				startActivityForResult(schoolIntent, requestCodeClass);
			}
			else
			{
				if (DataUtil.isEmpty(userInfo.getSchoolId()))
				{
					ToastUtil.showShort(activity, "请先选择学校");
				}
				else if (DataUtil.isEmpty(userInfo.getMajor()))
				{
					ToastUtil.showShort(activity, "请先选择专业");
				}
				else
				{
					ToastUtil.showShort(activity, "请先填写入学年份");
				}

			}
			break;
		default:
			break;
		}
	}
}
