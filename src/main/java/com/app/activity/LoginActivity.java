/*
 * Login screen. A throttled click on the login button checks the network, validates the code and
 * password, MD5-hashes the password and passes it to AccountSaver.login. AppBaseActivity drives
 * setup through getLayoutId and initView. initView sets a transparent status bar, creates the
 * static loadingDialog, wires the text fields, then subscribes to mLoginBtn, which the Butter
 * Knife binder fills. Helpers for saved user names, a drop-down of those names with a delete
 * button on each, avatar lookup and restoring stored credentials share userNames, userNameList,
 * prefs and userPopup.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.app.AppUtil;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.dialog.ContentPopup;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.PasswordRules;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.blankj.utilcode.util.EncryptUtils;
import com.database.DBHelper;
import com.database.SPHelper;
import com.database.bean.Users;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.velsanor.activities.RegisterActivity2;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {
	/**
	 * Must not be private, because the binder assigns it directly from outside the class.
	 */
	@Bind(R.id.login_btn)
	TextView mLoginBtn;

	private ClearEditText userNameEt, passwordEt;
	private boolean firstFocus = true;
	private ContentPopup userPopup;
	private BaseListAdapter2<String> userAdapter;
	private HashSet<String> userNames;// 保存过的登录用户名，不重复
	public static ProgressDialog loadingDialog;
	private SharedPreferences prefs;
	private ImmersionBar immersionBar;

	/**
	 * An indexed copy of userNames that the drop-down adapter reads by position; deleting a name
	 * removes it from both collections.
	 */
	private ArrayList<String> userNameList = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_new;
	}

	@Override
	protected void initData() {

	}


	@Override
	protected void initView() {
		immersionBar =  ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar();
		immersionBar.init();
		AppUtil.enabled = false;
		loadingDialog = DialogHelper.createSpinnerDialog(LoginActivity.this, "登录中···", false);
		initViews();

		setupLoginButton();
	}

	@SuppressLint("CheckResult")
	private void setupLoginButton() {
		// 一秒内只响应第一次点击
		RxView.clicks(mLoginBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
			// The text is read when the click happens, not when the subscription is made, so each
			// accepted click uses the current field contents.
			String userName = userNameEt.getText().toString();
			String password = passwordEt.getText().toString();

			// With no network, input is not validated and no request is made; loginType is always
			// 0 from this button.
			if (NetUtil.checkNetwork(this)) {
				attemptLogin(userName, password, 0);
			} else {
				showMessage("无法连接到网络，请检查网络设置");
			}
		});
	}

	protected void initViews() {
		userNameEt = (ClearEditText) findViewById(R.id.login_user_et);
		passwordEt = (ClearEditText) findViewById(R.id.login_password);
		findViewById(R.id.login_forgetPaw).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		setupUserNameWatcher();
	}

	private void loadSavedUserNames() {
		prefs = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// The default empty set covers the case where nothing has been saved yet under "userName"
		// in the "loginInfo" file.
		userNames = (HashSet<String>) prefs.getStringSet("userName", new HashSet<String>());
		if(userNames.size() == 0) {
			return;
		}
		// The list follows the set's iteration order, which is not the order in which the names
		// were saved.
		for(String userName: userNames) {
			userNameList.add(userName);
		}
	}

	private void setupUserNameWatcher() {
		userNameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the user name also empties the password, so a previous password is
				// never left paired with a different account.
				if (TextUtils.isEmpty(s)) {
					passwordEt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {

				}
			}
		});

		userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The first focus always hides the clear icon, even when text was restored.
					// Later focus shows it only when the field has text: "abc" shows it, "" hides
					// it.
					if (firstFocus) {
						userNameEt.setClearIconVisible(false);
						firstFocus = false;
					} else {
						userNameEt.setClearIconVisible(userNameEt.getText().length() > 0 ? true : false);
					}
				} else {
					userNameEt.setClearIconVisible(false);
				}
			}
		});
	}

	/**
	 * 加载用户头像
	 */
	private void loadUserAvatar(ImageView iv) {
		// Starts from a blank Users object, so an empty field skips the database lookup.
		// getUserByCode may return null, which the check below covers.
		Users user = new Users();
		if (!TextUtils.isEmpty(userNameEt.getText())) {
			String userCode = userNameEt.getText().toString();
			user = DBHelper.getInstance().getUserByCode(userCode);
		}
		// Falls back to the default head image when no user is found or the user has no image URL.
		if (user == null || user.getImgUrl() == null) {
			iv.setImageResource(R.drawable.pic_default_head);
		} else {
			ImageLoader2.loadImage(user.getImgUrl(), iv);
		}
	}

	private void restoreSavedCredentials() {
		String savedUserName = SPHelper.getUserName();
		String savedUserPwd = SPHelper.getUserPwd();
		// Only values that are not empty overwrite the fields, so an empty stored value leaves
		// whatever the user already typed.
		if (!DataUtil.isEmpty(savedUserName)) {
			userNameEt.setText(savedUserName);
		}
		if (!DataUtil.isEmpty(savedUserPwd)) {
			passwordEt.setText(savedUserPwd);
		}
		passwordEt.setClearIconVisible(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forgetPaw:
			NavigationHelper.navigate("/activity/ForgetPwdActivity");
			break;
		case R.id.login_regist:
			RegisterActivity2.start(this);
			break;
		default:
			break;
		}
	}

	@SuppressLint("CheckResult")
	private void attemptLogin(String userCode, String password, int loginType) {

		// On failure, checkInput has already shown its own toast, so nothing more happens here.
		if (checkInput(this, userCode, password)) {

			//MD5加密
			String encryptPwdMD5 = EncryptUtils.encryptMD5ToString(password);

			// Only the MD5 digest is passed on to AccountSaver, never the plain password.
			AccountSaver accountSaver = new AccountSaver();
			accountSaver.login(this, userCode, encryptPwdMD5, loginType);

		}
	}


	private void showUserNamePopup() {
		// With no saved names, the popup is not shown at all.
		if (DataUtil.isEmpty(userNameList)) {
			return;
		}
		getLayoutInflater().inflate(R.layout.popw_root, null);
		// The list and adapter are rebuilt inside the consumer each time the popup content is
		// created.
		userPopup.setViewConsumer(new ContentPopup.ViewConsumer() {

			@Override
			public void accept(View contentView) {
				ListView lv = (ListView) contentView.findViewById(R.id.placeholder_list);
				userAdapter = new BaseListAdapter2<String>(LoginActivity.this, userNameList,
						R.layout.listview_item_show_more_users) {
					@Override
					public void bindView(CommonViewHolder holder, final String code) {
						holder.setText2(R.id.show_more_tv_code, code);
						ImageView iv_delete = (ImageView) holder.findView(R.id.show_more_iv_delete);
						iv_delete.setImageResource(R.drawable.ic_close_solid_w);
						iv_delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes the name from the list, the adapter view and the set.
								// clear() then empties every key in "loginInfo" before the set is
								// written back, so any other value kept in that file is dropped
								// too.
								userNameList.remove(code);
								userAdapter.notifyDataSetChanged();
								userNames.remove(code);
								prefs.edit().clear().putStringSet("userName", userNames).apply();
								userPopup.dismiss();
							}
						});
					}
				};
				lv.setAdapter(userAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a name fills the field, hides its clear icon and closes the
						// popup.
						userNameEt.setText(userNameList.get(position));
						userNameEt.setClearIconVisible(false);
						userPopup.dismiss();
					}
				});
			}
		});
		userPopup.showAsDropDown(userNameEt);
		userPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	private void showDeleteDialog(final Users user) {
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("删除账号");
		String hint = "你确定要删除示例账号" + user.getUserCode() + "吗？";
		deleteDialog.setMessage(hint);
		deleteDialog.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirm this only refreshes the adapter. If the typed code equals the
						// user's code, both fields are emptied.
						userAdapter.notifyDataSetChanged();
						if (!DataUtil.isEmpty(userNameEt.getText())) {
							if (userNameEt.getText().toString().equals(user.getUserCode())) {
								userNameEt.setText("");
								passwordEt.setText("");
							}
						}
					}
				})
				.create().show();
	}

	public static void startLogin(Context ctx) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}

	private boolean checkInput(Context context, String userName, String userPwd) {
		// The checks run in order (empty name, empty password, PasswordRules, length), and the
		// first one that fails shows a toast and returns false. For example, a 5-character
		// password never gets past the length check at the latest.
		if (userName.equals("")) {
			ToastUtil.showLong(context, R.string.username_is_empty);
			return false;
		}

		if (userPwd.equals("")) {
			ToastUtil.showLong(context, R.string.pwd_is_empty);
			return false;
		}

		if (!PasswordRules.isValid(userPwd)) {
			ToastUtil.showLong(context, "请输入合法密码，由6-15位字母（区分大小写）、数字、符号组成");
			return false;
		}

		// Both bounds are inclusive: lengths 6 and 15 pass, while 5 and 16 fail.
		if (userPwd.length() < 6 || userPwd.length() > 15) {
			ToastUtil.showLong(context, "请输入合法密码，由6-15位字母（区分大小写）、数字、符号组成");
			return false;
		}

		return true;
	}


	@Override
	protected void onDestroy() {
		// The null check covers the case where the activity is destroyed before initView created
		// immersionBar; it is released before super.onDestroy runs.
		if(immersionBar != null ) {
			immersionBar.destroy();
		}
		super.onDestroy();
	}
}
