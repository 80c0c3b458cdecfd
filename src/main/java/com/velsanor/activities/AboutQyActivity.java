/*
 * Shows the about screen with the installed version and a tappable agreement notice, and checks
 * for a newer build when the update row is tapped. The check posts fixed parameters to an update
 * endpoint, parses the JSON envelope and compares the returned system version with the installed
 * version code. If the server build is newer, checkAndDownload downloads the package through
 * ApiClient with a progress dialog, hands the file to the installer and closes the screen. A
 * second route, showDownloadDialog, sets the file name, opens its own dialog and runs
 * DownloadTask. That task streams updateInfo's URL into the download directory, then installApk
 * opens the saved file from the savePath and apkFileName fields.
 */
package com.velsanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.app.AppPaths;
import com.app.QYApplication;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.span.WebLinkSpan;
import com.app.tools.Callbacks;
import com.app.tools.util.FileUtils;
import com.app.tools.util.ToastUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.database.bean.AppUpdateInfo;
import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;

import dev.utils.app.SpannableStringUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 * <p>
 * 关于界面
 */
public class AboutQyActivity extends AppBaseActivity {

    /**
     * Used as the log tag for the raw update-check response.
     */
    public String TAG = getClass().getSimpleName();

    private ImageView newSignImage;
    private ConstraintLayout updateLayout;
    private TextView currentVersionText;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView percentageText;
    private String savePath;
    private int status = 0;// 保存状态值
    /**
     * Set by showDownloadDialog to "QY" plus sysVer plus ".apk" (sysVer "42" gives QY42.apk);
     * DownloadTask writes to this name and installApk reads the same one.
     */
    private String apkFileName = "";// apk文件名
    private AppUpdateInfo updateInfo;
    /**
     * Filled from the "code" extra; parseUpdateResponse declares its own local of the same name.
     */
    private int code;
    /**
     * Notified only after DownloadTask finishes and the install intent has been started, and only
     * when non-null.
     */
    private Callbacks.DownloadListener2 listener;
    @Bind(R.id.agreement_tv)
    TextView mAgreementTV;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_qy;
    }

    @Override
    protected void initData() {
        QYApplication.currentTitle = "关于星途";
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, as start() provides; with no extras the bundle is null.
        code = bundle.getInt("code");
        // Read later by showDownloadDialog and DownloadTask; checkAndDownload works on the freshly
        // fetched info passed to it instead.
        updateInfo = (AppUpdateInfo) intent.getSerializableExtra("update");
        initTopBar();
        updateLayout = findViewById(R.id.about_qy_update);
        newSignImage = findViewById(R.id.about_qy_new_sign);
        TextView upNameText = (TextView) findViewById(R.id.tv_up_name);
        currentVersionText = (TextView) findViewById(R.id.about_qy_current_version);
        // Version and agreement text are built only when package info is available; otherwise the
        // layout's own text stays.
        if (QYApplication.getPackageInfo2() != null) {
            // Two lines: the app name at 18sp in the normal colour, then "v" plus the version name
            // at 14sp in the lighter colour.
            SpannableStringBuilder manholeBuilder = new SpanUtils()
                    .appendLine("星途")
                    .setForegroundColor(getResources().getColor(R.color.colorText)).setFontSize(18, true)
                    .appendLine("v" + AppUtils.getAppVersionName())
                    .setForegroundColor(getResources().getColor(R.color.colorTextLight)).setFontSize(14, true).create();
            currentVersionText.setText(manholeBuilder);
            // Plain lead-in text followed by two titles, each given a WebLinkSpan so tapping it
            // opens its web page.
            SpannableStringUtils.with(mAgreementTV).setBackgroundColor(Color.WHITE)
                    .setForegroundColor(Color.BLACK)
                    .setFontSize(14).setBackgroundColor(Color.WHITE)
                    .append("开始使用星途即表示您同意协议\n")
                    .append("《用户协议》")
                    .setClickSpan(new WebLinkSpan("http://h5.app.example/secret1/"))
                    .setBackgroundColor(Color.WHITE)
                    .append("《隐私协议》")
                    .setClickSpan(new WebLinkSpan("http://h5.app.example/secret/"))
                    .setBackgroundColor(Color.WHITE)
                    .create();
        }

        // The update check runs only on a tap, not when the screen opens.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    private void initTopBar() {
        TextView titleTextView = (TextView) findViewById(R.id.top_bar_content);
        Button nextBtn = (Button) findViewById(R.id.top_bar_next);
        titleTextView.setText("关于星途");
        // The shared top bar's next button is hidden; the back area just finishes the screen.
        nextBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts both extras that initData reads, so screens should launch through here.
     */
    public static void start(Context context, int code, AppUpdateInfo upDateInfo){
        Intent intent = new Intent(context,AboutQyActivity.class);
        intent.putExtra("update",upDateInfo);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    private void checkUpdate() {
        // The loading view cannot be cancelled; both the response and error callbacks dismiss it.
        showLoading("检查更新", false);
        Map<String, String> paramsMap2 = new HashMap();
        paramsMap2.put("terminal", "02");
        paramsMap2.put("schoolCode", "public");
        String checkUrl = "https://update.app.example/cip-war/services/student/new/querySysVer?";
        Log.e("update", "update=" + checkUrl + paramsMap2);
        HttpHelper.postRequest(this, checkUrl, paramsMap2, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                // The response is cast to String; a null response only closes the loading view.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissLoading();
                if (response != null) {
                    Log.e(TAG, response);
                    parseUpdateResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the loading view, with no message to the user.
                dismissLoading();
            }
        });
    }

    /**
     * Expects an object with code, message and data; code 1 means success and data is handed to
     * Gson as AppUpdateInfo text. Any other code shows the server's message as a toast. A missing
     * key throws JSONException, which is only printed, so the user sees nothing.
     */
    private void parseUpdateResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");// 1，为成功）
            String meg = jsonObject.getString("message");
            String data = jsonObject.getString("data");// 数据
            if (code == 1) {
                Gson gson = new Gson();
                AppUpdateInfo bean =
                        gson.fromJson(data, AppUpdateInfo.class);
                checkAndDownload(bean);
            } else {
                ToastUtil.showShort(AboutQyActivity.this, meg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void checkAndDownload(AppUpdateInfo updateInfo) {
        // sysVer must be an integer string; with installed code 120, sysVer "121" proceeds to
        // download while "120" or lower shows the up-to-date toast.
        if (AppUtils.getAppVersionCode() >= Integer.parseInt(updateInfo.getSysVer())) {
            showToast("当前已是最新版本");
            return;
        }
        // Determinate 0–100 dialog that cannot be cancelled, so the download cannot be left
        // half-way through the UI.
        MaterialDialog dialog = new MaterialDialog.Builder(this).progressIndeterminateStyle(true)
                .title("正在下载").cancelable(false).progress(false, 100,
                        false).show();
        ApiClient.getInstance().download(updateInfo.getDownloadUrl(),
                new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        LogUtils.e(response.code());
                        // The installer is started with the downloaded file first; then the dialog
                        // is closed and this screen finished.
                        AppUtils.installApp(response.body());
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Percentage from bytes: 512000 of 2048000 gives 0.25 × 100 = 25. Float
                        // maths avoids integer division truncating to 0.
                        int progress1 = (int) (progress.currentSize * 1.0f / progress.totalSize * 100);
                        if (dialog != null) {
                            dialog.setProgress(progress1);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On failure the dialog is closed and the response's message is shown.
                        showToast(response.message());
                    }
                });
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        apkFileName = "QY" + updateInfo.getSysVer() + ".apk";
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.soft_updating);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated views are kept in fields because DownloadTask's progress handler updates
        // them on the main thread.
        View progressBarV = inflater.inflate(R.layout.softupdate_progress,
                null);
        progressBar = (ProgressBar) progressBarV
                .findViewById(R.id.update_progress);
        percentageText = progressBarV
                .findViewById(R.id.tv_progress_percentage);
        // Starts at 0 so the dialog does not show stale progress from an earlier run.
        percentageText.setText("0/100");
        progressBar.setProgress(0);
        builder.setView(progressBarV);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        // Started only after the dialog is showing; onDownloadFinished dismisses it.
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    /**
     * doInBackground runs on a worker thread, while progress updates and the finish step run on
     * the main thread, so each delegates to a helper on its own thread.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            updateProgress(params);
        }

        protected Void downloadFile(Void... params) {
            // Set here, on the worker thread, and read by installApk after the task completes.
            savePath = AppPaths.DOWNLOAD_DIR + "/";
            HttpURLConnection hConnection = openConnection2(updateInfo
                    .getDownloadUrl());
            try {
                // The content length is passed so FileUtils can turn bytes read into a 0–100 value
                // for the listener.
                FileUtils.saveFileLocal(hConnection.getInputStream(),
                        savePath + apkFileName, hConnection.getContentLength(),
                        new FileUtils.OnProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                // publishProgress routes each value to onProgressUpdate on the
                                // main thread.
                                publishProgress(progress);
                            }
                        });
            } catch (IOException e) {
                // A failed read is only printed; the task still finishes, and installApk returns
                // early if no file was written.
                e.printStackTrace();
            }
            return null;
        }

        protected void updateProgress(Integer... params) {
            super.onProgressUpdate(params);
            // Shows progress as text such as "37/100" alongside the bar.
            percentageText.setText(params[0] + "/100");
            progressBar.setProgress(params[0]);
        }

        protected void onDownloadFinished(Void result) {
            super.onPostExecute(result);
            // Order: close the dialog, start the install, then notify the listener.
            progressDialog.dismiss();
            installApk();
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    private HttpURLConnection openConnection2(String httpURL) {
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(httpURL);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 5 second connect timeout is set. A malformed URL or failed connect is only
            // printed, and the method then returns the unconnected or null connection.
            conn.setConnectTimeout(5000);
            conn.connect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn;
    }

    // 打开下载好的app
    private void installApk() {
        File apkfile = new File(savePath, apkFileName);
        // Returns silently when no file was saved, so a failed download just ends without an
        // installer.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The file path is given with the APK MIME type so that a package installer can handle the
        // intent.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }
}
