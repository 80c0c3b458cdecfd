/*
 * Collects class, dormitory or organization details for a ring theme and hands them back to the
 * caller inside a RingThemeType. The "title" extra decides which rows are shown, which fields are
 * checked and which type code is saved. School, college, major and class are chosen in
 * SearchClassActivity, and the results return through onActivityResult, which stores schoolId and
 * majorCode and clears the fields that depend on them. When an incoming theme has a nonzero
 * typeCode, fillFormFields fills the form from it first. Saving validates the form, writes into
 * that same RingThemeType and finishes with RESULT_OK; callers open the screen through
 * startMakeRingInfo.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.RingThemeType;
import com.jaldatia.R;

public class MakeRingInfoActivity extends BaseActivity {

	private TextView schoolNameView, majorView, collegeView, classNameView;
	private EditText enterYearEdit, dormitoryEdit, floorEdit, departmentEdit,
			orgNameEdit, branchNameEdit;
	/**
	 * schoolId and majorCode hold codes from picker results or from prefill; an empty string means
	 * nothing has been chosen yet, and the college, major and class pickers refuse to open until
	 * the codes they need are set.
	 */
	private String title, schoolId = "", majorCode = "";
	/**
	 * The object received from the caller, or a new one; save changes its fields in place and
	 * returns it as the result.
	 */
	private RingThemeType ringThemeType;
	private MakeRingInfoActivity activity;
	/**
	 * These codes tell picker results apart in onActivityResult, where the college code is handled
	 * by the final else branch.
	 */
	private int schoolRequestCode = 1, majorRequestCode = 2, classRequestCode = 3,collegeRequestCode=4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_ring_info);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		// title must be read before initTopBar and initViews, because both use it to set text and
		// choose layouts.
		title = getIntent().getStringExtra("title");
		ringThemeType = (RingThemeType) getIntent().getSerializableExtra(
				"ringthemetype");
		initTopBar();
		initViews();
		// Without an incoming theme a new empty one is created, so save always has an object to
		// fill; a typeCode of 0 means there is nothing to prefill.
		if (!DataUtil.isEmpty(ringThemeType)) {
			int typeCode = ringThemeType.getTypeCode();
			if (typeCode != 0)
				fillFormFields(typeCode);
		} else {
			ringThemeType = new RingThemeType();
		}
	}

	private void initViews() {
		schoolNameView = (TextView) findViewById(R.id.tv_school_name);
		majorView = (TextView) findViewById(R.id.edit_major);
		collegeView=(TextView)findViewById(R.id.edit_xuanyuan);
		departmentEdit = (EditText) findViewById(R.id.edit_xibie);
		enterYearEdit = (EditText) findViewById(R.id.edit_jionyear);
		classNameView = (TextView) findViewById(R.id.edit_classname);
		floorEdit = (EditText) findViewById(R.id.edit_louhao);
		dormitoryEdit = (EditText) findViewById(R.id.edit_suse);
		LinearLayout linear_school = (LinearLayout) findViewById(R.id.linear_school);
		RelativeLayout rel_major = (RelativeLayout) findViewById(R.id.rel_major);
		RelativeLayout rel_class = (RelativeLayout) findViewById(R.id.rel_class);
		RelativeLayout rel_louhao = (RelativeLayout) findViewById(R.id.rel_louhao);
		RelativeLayout rel_sus = (RelativeLayout) findViewById(R.id.rel_sus);
		View line_louhao = findViewById(R.id.line_louhao);
		View line_sus = findViewById(R.id.line_sus);
		RelativeLayout rel_xuexiao=(RelativeLayout)findViewById(R.id.rel_xuexiao);
		View line_shcool=findViewById(R.id.line_shcool);
		LinearLayout linear_org = (LinearLayout) findViewById(R.id.linear_org);
		orgNameEdit = (EditText) findViewById(R.id.edit_orgname);
		branchNameEdit = (EditText) findViewById(R.id.edit_bumenname);

		// The dormitory title shows the floor and room rows, and the organization title hides the
		// school rows and shows the organization section; any other title keeps the layout's
		// default visibility.
		if (title.equals("宿舍信息")) {
			rel_sus.setVisibility(View.VISIBLE);
			line_sus.setVisibility(View.VISIBLE);
			rel_louhao.setVisibility(View.VISIBLE);
			line_louhao.setVisibility(View.VISIBLE);
		} else if (title.equals("组织信息")) {
			rel_xuexiao.setVisibility(View.GONE);
			linear_school.setVisibility(View.GONE);
			line_shcool.setVisibility(View.GONE);
			linear_org.setVisibility(View.VISIBLE);
		}

		linear_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SearchClassActivity.class);
				intent.putExtra("name", "选择学校");
				startActivityForResult(intent, schoolRequestCode);
			}
		});
		// The college and major pickers get the chosen schoolID so they can list entries for that
		// school.
		findViewById(R.id.rel_xueyuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(activity, SearchClassActivity.class);
				if(!DataUtil.isEmpty(schoolId)){
					intent.putExtra("name", "选择院系");
					intent.putExtra("schoolID", schoolId);
					startActivityForResult(intent, collegeRequestCode);
				}else {
					ToastUtil.showShort(activity, "请先选择学校");
				}
			}
		});
		rel_major.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SearchClassActivity.class);
				if (!DataUtil.isEmpty(schoolId)) {
					intent.putExtra("name", "选择专业");
					intent.putExtra("schoolID", schoolId);
					startActivityForResult(intent, majorRequestCode);
				} else {
					ToastUtil.showShort(activity, "请先选择学校");
				}
			}
		});
		// The class picker needs the school, the major code and the entry year, checked in that
		// order; only the first missing one is reported.
		rel_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SearchClassActivity.class);
				if (DataUtil.isEmpty(schoolId)) {
					ToastUtil.showShort(activity, "请先选择学校");
				} else if (DataUtil.isEmpty(majorCode)) {
					ToastUtil.showShort(activity, "请先选择专业");
				} else if (DataUtil.isEmpty(enterYearEdit.getText().toString()
						.trim())) {
					ToastUtil.showShort(activity, "请先填写入学年份");
				} else {
					intent.putExtra("name", "选择班级");
					intent.putExtra("schoolID", schoolId);
					intent.putExtra("majorCode", majorCode);
					intent.putExtra("enterYear", enterYearEdit.getText()
							.toString().trim());
					startActivityForResult(intent, classRequestCode);
				}

			}
		});

		findViewById(R.id.tv_make_info_save).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (validateInput()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The class title saves typeCode 1; the dormitory title first sets 1
							// and the school fields, then overwrites the code with 2 and adds
							// floor and room; every other title saves 3 with the organization
							// fields.
							if (title.equals("班级信息")
									|| title.equals("宿舍信息")) {
								ringThemeType.setTypeCode(1);
								ringThemeType.setUniversityCode(schoolId);
								ringThemeType.setUniversityName(schoolNameView
										.getText().toString());
								ringThemeType.setCollegeName(collegeView
										.getText().toString());
								ringThemeType.setDepartmentName(departmentEdit
										.getText().toString());
								ringThemeType.setMajorCode(majorCode);
								ringThemeType.setMajorName(majorView.getText()
										.toString());
								ringThemeType
										.setClassName(classNameView.getText()
												.toString());
								if (title.equals("宿舍信息")) {
									ringThemeType.setTypeCode(2);
									ringThemeType.setFloorCode(floorEdit
											.getText().toString());
									ringThemeType
											.setDormitoryNum(dormitoryEdit
													.getText().toString());
								}
							} else {
								ringThemeType.setTypeCode(3);
								ringThemeType.setCompanyName(orgNameEdit
										.getText().toString());
								ringThemeType.setBranchName(branchNameEdit
										.getText().toString());
							}
							// The result key "ringThemeType" differs in case from the
							// "ringthemetype" extra this screen reads on start.
							bundle.putSerializable("ringThemeType",
									ringThemeType);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}

					}
				});
	}

	/**
	 * typeCode 1 maps to the class title and 2 to the dormitory title; other codes leave typeTitle
	 * empty. When the mapped title matches the screen's title, the school fields are restored. Any
	 * mismatch, including typeCode 3, fills the organization fields instead.
	 */
	private void fillFormFields(int typeCode) {
		String typeTitle = "";
		switch (typeCode) {
		case 1:
			typeTitle = "班级信息";
			break;
		case 2:
			typeTitle = "宿舍信息";
			break;
		default:
			break;
		}

		if (typeTitle.equals(title)) {
			// Each value is copied only when it is nonempty, so layout defaults stay otherwise;
			// restoring schoolId and majorCode lets the dependent pickers open without choosing
			// again.
			if (!DataUtil.isEmpty(ringThemeType.getUniversityCode())) {
				schoolId = ringThemeType.getUniversityCode();
			}
			if (!DataUtil.isEmpty(ringThemeType.getUniversityName())) {
				schoolNameView.setText(ringThemeType.getUniversityName());
			}
			if(!DataUtil.isEmpty(ringThemeType.getCollegeName())){
				collegeView.setText(ringThemeType.getCollegeName());
			}
			if (!DataUtil.isEmpty(ringThemeType.getDepartmentName())) {
				departmentEdit.setText(ringThemeType.getDepartmentName());
			}

			if (!DataUtil.isEmpty(ringThemeType.getMajorCode())) {
				majorCode = ringThemeType.getMajorCode();
			}

			if (!DataUtil.isEmpty(ringThemeType.getMajorName())) {
				majorView.setText(ringThemeType.getMajorName());
			}
			if (!DataUtil.isEmpty(ringThemeType.getClassName())) {
				classNameView.setText(ringThemeType.getClassName());
			}
			// Floor and room are set without an emptiness check, unlike the other fields.
			if (typeTitle.equals("宿舍信息")) {
				floorEdit.setText(ringThemeType.getFloorCode());
				dormitoryEdit.setText(ringThemeType.getDormitoryNum());
			}
		} else {
			orgNameEdit.setText(ringThemeType.getCompanyName());
			if (!DataUtil.isEmpty(ringThemeType.getBranchName()))
				branchNameEdit.setText(ringThemeType.getBranchName());
		}

	}

	/**
	 * Checks run in order, and the first failure shows a toast and returns false. The school is
	 * judged by schoolId, not by its text: a name shown without a code gives the "choose the
	 * correct school" message, while an empty name gives the "required" message. College and
	 * department are not required.
	 */
	private boolean validateInput() {
		if (title.equals("班级信息") || title.equals("宿舍信息")) {
			if (DataUtil.isEmpty(schoolId)) {
				if (!DataUtil.isEmpty(schoolNameView.getText().toString())) {
					ToastUtil.showShort(activity, "请选择正确的学校");
				} else {
					ToastUtil.showShort(activity, "学校不能为空");
				}

				return false;
			}
			if (DataUtil.isEmpty(majorView.getText().toString())) {
				ToastUtil.showShort(activity, "专业不能为空");
				return false;
			}
			if (DataUtil.isEmpty(classNameView.getText().toString())) {
				ToastUtil.showShort(activity, "班级不能为空");
				return false;
			}
			// The dormitory title additionally requires the building and room fields.
			if (title.equals("宿舍信息")) {
				if (DataUtil.isEmpty(floorEdit.getText().toString())) {
					ToastUtil.showShort(activity, "宿舍楼不能为空");
					return false;
				}
				if (DataUtil.isEmpty(dormitoryEdit.getText().toString())) {
					ToastUtil.showShort(activity, "宿舍不能为空");
					return false;
				}
			}
		} else {
			if (DataUtil.isEmpty(orgNameEdit.getText().toString())) {
				ToastUtil.showShort(activity, "单位名称不能为空");
				return false;
			}
		}
		return true;
	}

	private void initTopBar() {
		TextView topContent = (TextView) findViewById(R.id.top_bar_content);
		Button topNext = (Button) findViewById(R.id.top_bar_next);
		findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MakeRingInfoActivity.this.finish();
			}
		});
		topContent.setText(title);
		topNext.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave the form unchanged.
		if (resultCode == RESULT_OK) {
			// College, major and class all depend on the school, so choosing a school clears them
			// and resets majorCode.
			if(requestCode==schoolRequestCode){
				schoolId = data.getStringExtra("schoolId");
				String schoolName = data.getStringExtra("shcoolName");
				schoolNameView.setText(schoolName);
				majorCode = "";
				collegeView.setText("");
				majorView.setText("");
				classNameView.setText("");
			} else if (requestCode == majorRequestCode) {
				String major = data.getStringExtra("majorName");
				majorCode = data.getStringExtra("major");
				majorView.setText(major);
				classNameView.setText("");
			} else if (requestCode == classRequestCode) {
				String className = data.getStringExtra("className");
				classNameView.setText(className);
			}else {
				String collegeName=data.getStringExtra("collName");
				collegeView.setText(collegeName);
			}

		}
	}

	/**
	 * The edited theme comes back to the caller's onActivityResult under the given requestCode,
	 * stored as the "ringThemeType" extra.
	 */
	public static void startMakeRingInfo(Activity activity,
			RingThemeType ringThemeType, String title, int requestCode) {
		Intent intent = new Intent(activity, MakeRingInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("ringthemetype", ringThemeType);
		activity.startActivityForResult(intent, requestCode);
	}

}
