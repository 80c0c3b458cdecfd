/*
 * Lets a user compose a post of up to 180 characters of text, up to nine pictures and an optional
 * voice clip, then sends it to the server. Pictures come from GetPhotoDialog and are uploaded by
 * uploadPhotos. Their server URLs are appended to the static SelectPicAdapter.selectedPaths list,
 * which the inner PicAdapter renders and rebuildPhotoNames condenses into photoNames. A voice clip
 * is recorded while the record icon is held (onTouch, startRecording, recordRunnable) into an .amr
 * file named from fileName; on submit, submitFeed uploads that file first and then uploadFeedInfo
 * posts text, picture names and voice URL. Draft text is saved to the private file "data" in
 * onPause, reloaded in onStart and emptied in onDestroy after a successful post, while recording
 * state lives in static fields shared with the timing thread.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.AudioRecorder;
import com.app.tools.util.CommonUtil;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.emoji.util.EmojiconEditText;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.velsanor.activities.PublishedActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.GetPhotoDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：发布足迹
 */
public class ReleaseSchoolActivity extends AppBaseActivity implements OnClickListener, OnTouchListener {
    /**
     * Advanced in 0.2 steps by the timing thread and read on the UI thread to decide whether a
     * clip reaches minDuration; being static, it outlives any one instance of the activity.
     */
    private static float elapsedSeconds = 0; // 已录制秒数
    /**
     * Latest value of audioRecorder.getAmplitude(), written by the timing thread and read by
     * updateAmplitudeIcon; set back to 0 whenever recording stops.
     */
    private static double amplitude = 0;// 录音音量
    /**
     * A value of 0 turns off the automatic stop in recordRunnable, because that check also
     * requires maxDuration != 0.
     */
    private static int maxDuration = 0;// 最大录制时长
    /**
     * Clips shorter than this many seconds are discarded when the finger lifts; for example, a
     * release after 0.8 s fails the elapsedSeconds < 1 test.
     */
    private static int minDuration = 1;// 最小录制时长
    /**
     * The three values form the recording state machine: IDLE before recording or after a
     * discarded clip, RECORDING while the icon is held, STOPPED once a clip has been kept.
     */
    private static int STATE_IDLE = 0; // 未录制状态
    private static int STATE_RECORDING = 1; // 录制状态
    private static int STATE_STOPPED = 2; // 停止录制状态
    /**
     * Static, so it is shared across instances; startRecording proceeds only when this is not
     * STATE_RECORDING, and the timing loop runs only while it equals STATE_RECORDING.
     */
    private static int recordState = 0;
    /**
     * Picture limit: the add tile is hidden once the list holds this many paths, and
     * GetPhotoDialog is opened with the remaining capacity.
     */
    public static final int MAX_PHOTOS = 9;
    // AudioRecord的相关参数
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * The audio parameters (44100 Hz, stereo input, 16-bit PCM) are used only by checkRecordable
     * to test whether the microphone can be opened.
     */
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Filled by checkRecordable with AudioRecord.getMinBufferSize for the parameters above.
     */
    public static int bufferSize = 0;
    // 已上传图片的名称，以下划线分隔
    String photoNames;
    /**
     * Post text; the TextWatcher caps it at 180 characters, and onPause saves it as a draft.
     */
    private EmojiconEditText contentEdit;
    private TextView countText;
    private LinearLayout voiceLayout, picLayout;
    private ImageView recordIcon;
    private ImageView micIcon;
    private ImageView playIcon;
    private TextView timeText;
    private MediaPlayer mediaPlayer;
    /**
     * Checked by request code 2 in onActivityResult; the picture is added only if a file exists at
     * this path.
     */
    private String photoPath = "";
    /**
     * Result of the microphone test in initData; onTouch repeats the test while this is false, so
     * a later permission grant can still enable recording.
     */
    private boolean canRecord;
    /**
     * Chooses what a tap on the play icon does: start playback, or stop it through stopPlayback.
     */
    private boolean isPlaying;
    /**
     * Set only after the server answers errcode "0"; onDestroy reads it to decide whether to empty
     * the draft file.
     */
    private boolean submitted = false;
    /**
     * Becomes false once a clip is kept, so further presses on the record icon are ignored until a
     * reset or a too-short result sets it back to true.
     */
    private boolean recordAllowed = true;
    /**
     * True while a kept clip exists on disk. It decides whether submitting uploads the voice first
     * and whether leaving the screen deletes the file.
     */
    private boolean hasRecording;
    /**
     * One-second countdown used during playback; null whenever no playback countdown is running.
     */
    private Timer playTimer;
    /**
     * Counts down from totalSeconds during playback and is shown in timeText.
     */
    private int playSecondsLeft;
    /**
     * Rounded clip length, shown after recording and restored after playback ends.
     */
    private int totalSeconds;
    // 弹框
    private Dialog recordDialog;
    private ImageView dialogImage;
    /**
     * Server URL of the uploaded clip, built in submitFeed; uploadFeedInfo sends it only when it
     * is not blank.
     */
    private String voicePath;

    /**
     * Timestamp base name of the current clip. Every access to the clip rebuilds the path
     * my/<fileName>.amr under external storage, so this value must stay fixed between recording,
     * upload and deletion. It is empty before the first recording.
     */
    private String fileName = "";

    /**
     * Tests the microphone once before the title bar and views are set up.
     */
    @Override
    protected void initData() {
        // Same effect as assigning the result of checkRecordable(); any assignment made inside
        // that method is overwritten here.
        if (checkRecordable()) {
            canRecord = true;
        } else {
            canRecord = false;
        }
        initTopBar();
        initViews();
    }

    /**
     * resetText appears only after a clip is kept; starsText is hidden while recording and shown
     * again after a reset.
     */
    private TextView resetText, starsText;

    /**
     * Size of the add-tile bitmap; every picture tile is forced to this size so the strip has
     * uniform tiles.
     */
    private int imageHeight, imageWidth;
    private RecyclerView picRecycler;
    private TextView picCountText;


    /**
     * Measures the add and delete drawables to size the horizontal picture strip, looks up the
     * views, attaches the adapter and installs the 180-character limit on the text box.
     */
    private void initViews() {
        Bitmap addImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_add);
        Bitmap delImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_del);
        imageHeight = addImage.getHeight();
        imageWidth = addImage.getWidth();
        // The strip height is the tile height plus the delete icon height, so both fit.
        final int delHeight = delImage.getHeight();

        voiceLayout = (LinearLayout) findViewById(R.id.linear_luyin);
        picLayout = (LinearLayout) findViewById(R.id.linear_pic);
        contentEdit = (EmojiconEditText) findViewById(R.id.make_school_content);
        countText = (TextView) findViewById(R.id.make_school_count);
        picCountText = (TextView) findViewById(R.id.tv_rele_pic_num);
        recordIcon = (ImageView) findViewById(R.id.img_release_wai);
        micIcon = (ImageView) findViewById(R.id.img_release_nei);
        playIcon = (ImageView) findViewById(R.id.img_release_bofang);
        timeText = (TextView) findViewById(R.id.tv_luyin_time);
        resetText = (TextView) findViewById(R.id.tv_release_chongzhi);
        starsText = (TextView) findViewById(R.id.tv_release_stars);
        recordIcon.setOnTouchListener(this);
        chooseCountText = (TextView) findViewById(R.id.tv_choose_num);
        picRecycler = (RecyclerView) findViewById(R.id.pic_foot_horizontal);
        //初始化recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecycler.setLayoutManager(linearLayoutManager);
        // The adapter reads SelectPicAdapter.selectedPaths directly, so every change to that list
        // must be followed by notifyDataSetChanged.
        picAdapter = new PicAdapter();
        picRecycler.setAdapter(picAdapter);
        ViewGroup.LayoutParams recyclerParams = picRecycler.getLayoutParams();
        recyclerParams.height = imageHeight + delHeight;
        picRecycler.setLayoutParams(recyclerParams);
        // 监听输入框
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming to the first 180 characters calls setText, which fires this watcher
                // again with exactly 180 characters; that pass takes the else branch and shows
                // "180/180" once more.
                if (s.length() > 180) {
                    contentEdit.setText(s.subSequence(0, 180));
                    // setText resets the cursor, so it is moved to the end of the kept text.
                    contentEdit.setSelection(contentEdit.getText().length());
                    MessageUtil.showToast(ReleaseSchoolActivity.this, "字数已达到上限！");
                    countText.setText("180/180");
                } else {
                    countText.setText(s.length() + "/180");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The play icon, the reset text and the two mode buttons are all routed to onClick, which
        // switches on the view id.
        playIcon.setOnClickListener(this);
        resetText.setOnClickListener(this);
        findViewById(R.id.img_release_luyin).setOnClickListener(this);
        findViewById(R.id.img_release_pic).setOnClickListener(this);
    }

    /**
     * Sets the title and the "完成" button, and wires the back and submit actions.
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        title.setText("发布足迹");
        Button btn = (Button) findViewById(R.id.top_bar_next);
        btn.setText("完成");
        //返回按钮
        findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 如果已经录音但取消发布，则删除录音文件
                if (hasRecording) {
                    File file = new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr");
                    file.delete();
                }
                finish();
            }
        });
        //完成按钮
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in this order: empty text, no uploaded picture names, more than 180
                // characters, then whitespace-only text. The first failure shows a toast and stops
                // the submit.
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    MessageUtil.showToast(ReleaseSchoolActivity.this, "请输入发布内容!");
                    return;
                }
                // photoNames is built only from uploaded pictures still selected. Local paths added to
                // selectedPaths by other means do not satisfy this check.
                if (StringUtils.isTrimEmpty(photoNames)) {
                    MessageUtil.showToast(ReleaseSchoolActivity.this, "请选择图片!");
                    return;
                } else {
                    // Checks the length again at submit time, in addition to the watcher's
                    // trimming.
                    if (contentEdit.getText().length() > 180) {
                        MessageUtil.showToast(ReleaseSchoolActivity.this, "内容长度不能超过180个字!");
                        return;
                    }
                    if (contentEdit.getText().toString().trim().length() == 0) {
                        MessageUtil.showToast(ReleaseSchoolActivity.this, "内容不能为空!");
                        return;
                    }
                    // With a clip, submitFeed uploads it and then calls uploadFeedInfo; without
                    // one, the loading indicator is shown here because uploadFeedInfo does not
                    // show it.
                    if (hasRecording) {
                        submitFeed();
                    } else {
                        showLoading("努力加载中...", false);
                        uploadFeedInfo();
                    }
                }
            }
        });
    }

    /**
     * The back key deletes the clip file and then falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasRecording) {
            File file = new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr");
            file.delete();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传录音后发布足迹
     * <p>
     */
    @SuppressLint("CheckResult")
    private void submitFeed() {
        // Uploads the clip under the "feed" folder, composed with the base activity's lifecycle
        // binding and the ioToMain transformer. On success it builds voicePath and continues with
        // uploadFeedInfo.
        ApiClient.getInstance().uploadFile("feed", null, getVoiceFile())
                .compose(bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable o) throws Exception {
                        // Each accept only forwards its value to the named method beside it.
                        onSubscribe(o);
                    }

                    public void onSubscribe(Disposable d) throws Exception {
                        showLoading("努力上传中...", false);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        onSuccess(o);
                    }

                    public void onSuccess(String o) throws Exception {
                        // With a returned name "a.amr" and File.separator "/", voicePath becomes
                        // resourcesBaseUrl + "/feed/a.amr".
                        voicePath = AppConstants.resourcesBaseUrl + File.separator + "feed" + File.separator + o;
                        // The loading indicator stays up here; it is hidden when uploadFeedInfo
                        // gets its response.
                        uploadFeedInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                        onError(o);
                    }

                    public void onError(Throwable e) throws Exception {
                        // On failure the flow stops: no post request is sent and the clip stays on
                        // disk.
                        hideLoading();
                        showMessage(e.getMessage());
                    }
                });
    }

    /**
     * Builds the request from photoNames, the text and, if present, voicePath, then posts it with
     * HttpHelper.postSigned and handles the JSON reply.
     */
    private void uploadFeedInfo() {
        Map<String, String> param = new HashMap<>(16);
        param.put("photoName", photoNames);//发布图片的名称
        param.put("content", contentEdit.getText().toString());//发布足迹的内容
        if (!StringUtils.isTrimEmpty(voicePath)) {
            param.put("voicePath", voicePath);
        }
        List<Map<String, String>> params = new ArrayList<>();
        params.add(param);
        // fastjson serialises a one-element list, for example
        // [{"photoName":"a_b","content":"hi"}]; removing the first and last characters leaves the
        // single object {"photoName":"a_b","content":"hi"}.
        String bizParamStr = JSON.toJSONString(params);
        bizParamStr = bizParamStr.substring(1, bizParamStr.length() - 1);
        HashMap<String, String> requestParams = new HashMap<>();
        // The object string is sent as the only form field, under the key bizParms.
        requestParams.put("bizParms", bizParamStr);
        HttpHelper.postSigned(this, "http://app.example/userCenter/API/v3/feed/addFeed.do?", requestParams, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                MessageUtil.showToast(ReleaseSchoolActivity.this, "服务器繁忙");
            }

            // errcode "0" counts as success; any other code shows errmsg as a toast. A missing key
            // throws JSONException, which is only printed, and the loading indicator has already
            // been hidden.
            public void handleResponse(String response) {
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.getString("errcode");
                    if (errcode.equals("0")) {
                        // Set before finish so that onDestroy empties the saved draft.
                        submitted = true;
                        if (hasRecording) {
                            new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr").delete();
                        }
                        // The "release" broadcast and finish happen only once AccountSaver reports
                        // completion through onFinish.
                        new AccountSaver().save(ReleaseSchoolActivity.this, AppCache.getPersonId2(), new AccountSaver.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                Intent intent=new Intent();
                                intent.setAction("release");
                                ReleaseSchoolActivity.this.sendBroadcast(intent);
                                finish();
                            }
                        });

                    } else {
                        String msg = object.getString("errmsg");
                        Toast.makeText(ReleaseSchoolActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param photos photos
     */
    @SuppressLint("CheckResult")
    private void uploadPhotos(List<String> photos) {
        // Uploads the picked files to "feed"; the reply is a comma-separated list of stored names,
        // each turned into a full URL and appended to selectedPaths.
        ApiClient.getInstance().uploadFiles("feed", photos)
                .compose(bindToLifecycle())
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable o) throws Exception {
                        onSubscribe(o);
                    }

                    public void onSubscribe(Disposable d) throws Exception {
                        showLoading("努力上传中...", false);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        onSuccess(o);
                    }

                    public void onSuccess(String o) throws Exception {
                        hideLoading();
                        // For example, "x.jpg,y.jpg" becomes "x.jpg_y.jpg" and splits into two
                        // names, so two URLs are added to the list.
                        String names = o.replaceAll(",", "_");
                        if (!StringUtils.isTrimEmpty(names)) {
                            String[] split = names.split("_");
                            for (int i = 0; i < split.length; i++) {
                                SelectPicAdapter.selectedPaths.add(AppConstants.resourcesBaseUrl + File.separator + "feed" + File.separator + split[i]);
                            }
                            // photoNames is recomputed from the whole list rather than appended
                            // to, so it stays in step with deletions made elsewhere.
                            rebuildPhotoNames();
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                        onError(o);
                    }

                    public void onError(Throwable e) throws Exception {
                        hideLoading();
                        showMessage(e.getMessage());
                    }
                });
    }


    /**
     * Keeps only the entries of selectedPaths that start with resourcesBaseUrl/feed/, strips that
     * prefix and joins the rest with "_". For example, [base/feed/a.jpg, /sdcard/b.jpg,
     * base/feed/c.jpg] gives "a.jpg_c.jpg", and an empty list gives "".
     */
    private void rebuildPhotoNames() {
        String prefix = AppConstants.resourcesBaseUrl + File.separator + "feed" + File.separator;
        StringBuilder sb = new StringBuilder();
        for (String path : SelectPicAdapter.selectedPaths) {
            if (path.startsWith(prefix)) {
                if (sb.length() > 0) {
                    sb.append("_");
                }
                sb.append(path.substring(prefix.length()));
            }
        }
        photoNames = sb.toString();
    }

    private TextView chooseCountText;
    /**
     * Created when the add tile is tapped; request code 99 parses results only when this is
     * non-null.
     */
    private GetPhotoDialog photoDialog;
    private PicAdapter picAdapter;

    /**
     * Request codes: 1 refreshes the strip and counters, 2 adds the file at photoPath, 3 (the
     * value passed to PhotoActivity.start) rebuilds photoNames after a preview, and 99 uploads
     * files returned by GetPhotoDialog. resultCode is not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                picAdapter.notifyDataSetChanged();
                // The remaining count is 9 minus the list size; with 4 selected the label reads
                // 已选4张，还剩5张可选.
                chooseCountText.setText("已选" + SelectPicAdapter.selectedPaths.size() + "张，还剩" + (9 - SelectPicAdapter.selectedPaths.size()) + "张可选");
                if (SelectPicAdapter.selectedPaths.size() != 0) {
                    picCountText.setVisibility(View.VISIBLE);
                    picCountText.setText(SelectPicAdapter.selectedPaths.size() + "");
                } else {
                    picCountText.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // The photo is added only while fewer than nine are selected and the file exists.
                if (SelectPicAdapter.selectedPaths.size() < 9 && new File(photoPath).exists()) {
                    SelectPicAdapter.selectedPaths.add(photoPath);
                    picAdapter.notifyDataSetChanged();
                    chooseCountText.setText("已选" + SelectPicAdapter.selectedPaths.size() + "张，还剩" + (9 - SelectPicAdapter.selectedPaths.size()) + "张可选");
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        picCountText.setVisibility(View.VISIBLE);
                        picCountText.setText(SelectPicAdapter.selectedPaths.size() + "");
                    } else {
                        picCountText.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 3:
                rebuildPhotoNames();
                picAdapter.notifyDataSetChanged();
                chooseCountText.setText("已选" + SelectPicAdapter.selectedPaths.size() + "张，还剩" + (9 - SelectPicAdapter.selectedPaths.size()) + "张可选");
                if (SelectPicAdapter.selectedPaths.size() != 0) {
                    picCountText.setVisibility(View.VISIBLE);
                    picCountText.setText(SelectPicAdapter.selectedPaths.size() + "");
                } else {
                    picCountText.setVisibility(View.INVISIBLE);
                }
                break;
            case 99:
                if (photoDialog != null) {
                    // GetPhotoDialog.parseData extracts the chosen file paths; a non-empty list is
                    // uploaded, and its URLs are appended in the upload callback.
                    List<String> filePathList = GetPhotoDialog.parseData(data);
                    if (CollectionUtils.isNotEmpty(filePathList)) {
                        uploadPhotos(filePathList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param context context
     * @param groupId groupId
     * @param dynamic dynamic
     */
    public static void start(Context context, String groupId, String dynamic) {
        Intent intent = new Intent(context, PublishedActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("dynamic", dynamic);
        context.startActivity(intent);
    }

    /**
     * 停止播放录音片段
     *
     * @see #onClick(View)
     */
    @Override
    protected void onStop() {
        // Stops any playback when the screen is no longer visible.
        super.onStop();
        stopPlayback();
    }

    /**
     * 停止播放录音并重置计时
     */
    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            timeText.setText(totalSeconds + "”");
        }
    }

    @Override
    protected void onDestroy() {
        // If the activity is destroyed mid-recording, the recorder is stopped and the state set to
        // IDLE, which also ends the timing thread's loop.
        super.onDestroy();
        if (recordState == STATE_RECORDING && recordThread != null && recordThread.isAlive()) {
            recordState = STATE_IDLE;
            try {
                audioRecorder.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
            amplitude = 0;
        }
        // selectedPaths is static and shared with SelectPicAdapter; clearing it here keeps the
        // next post from starting with these pictures.
        SelectPicAdapter.selectedPaths.clear();
        // 发布成功则清除草稿
        if (submitted) {
            // onDestroy runs after onPause has saved the text, so this empty write in MODE_PRIVATE
            // truncates the draft after a successful post, and the next onStart loads nothing.
            BufferedWriter bw = null;
            try {
                FileOutputStream out = openFileOutput("data", Context.MODE_PRIVATE);
                bw = new BufferedWriter(new OutputStreamWriter(out));
                bw.write("");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 返回保存内容
     */
    @Override
    protected void onPause() {
        // Only non-blank text is written; a blank box leaves the file as it was, so the last
        // non-blank draft remains.
        super.onPause();
        if (!contentEdit.getText().toString().trim().equals("")) {
            String text = contentEdit.getText().toString();
            BufferedWriter bw = null;
            try {
                FileOutputStream out = openFileOutput("data", Context.MODE_PRIVATE);
                bw = new BufferedWriter(new OutputStreamWriter(out));
                bw.write(text);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取保存的文本
     */
    @Override
    protected void onStart() {
        // Reads the whole draft file in 1024-character chunks and puts it into the text box. A
        // missing file raises an IOException, which is printed, and the box is left unchanged.
        super.onStart();
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            FileInputStream in = openFileInput("data");
            br = new BufferedReader(new InputStreamReader(in));
            char[] buf = new char[1024];
            int n;
            while ((n = br.read(buf)) != -1) {
                // The saved text is read back as is, line breaks included.
                text.append(buf, 0, n);
            }
            // setText triggers the TextWatcher, so the counter is refreshed and a draft over 180
            // characters is trimmed.
            contentEdit.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body of the timing thread. The Handler is built during this field's initialisation on the
     * thread constructing the activity and uses that thread's Looper, so its messages run on the
     * UI thread, where views may be touched.
     */
    private Runnable recordRunnable = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 refreshes the microphone icon; message 0 requests an automatic stop
                // once maxDuration is reached.
                switch (msg.what) {
                    case 1:
                        updateAmplitudeIcon();
                        break;
                    case 0:
                        // The loop keeps sending 0 without sleeping until the state leaves
                        // RECORDING; this check makes every message after the first a no-op.
                        if (recordState == STATE_RECORDING) {
                            recordState = STATE_STOPPED;
                            try {
                                audioRecorder.stop();
                                amplitude = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (elapsedSeconds < minDuration) {
                                showTooShortToast();
                                recordState = STATE_IDLE;
                            }
                        }
                        break;
                }
            }
        };

        @Override
        public void run() {
            // Reset at the start of each recording so the duration counts from this press.
            elapsedSeconds = 0f;
            while (recordState == STATE_RECORDING) {
                // With maxDuration at 0 the second condition fails, so every pass takes the sleep
                // branch.
                if (elapsedSeconds >= maxDuration && maxDuration != 0) {
                    uiHandler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // The duration counts sleep intervals rather than recorder time; five
                        // ticks add up to about one second.
                        elapsedSeconds += 0.2;
                        // The state is checked again after the sleep because the UI thread may
                        // have stopped the recorder meanwhile; in that case the amplitude is not
                        // read.
                        if (recordState == STATE_RECORDING) {
                            amplitude = audioRecorder.getAmplitude();
                            uiHandler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private Thread recordThread;
    private AudioRecorder audioRecorder;

    /**
     * Opens an AudioRecord with the minimum buffer and tries to start it. Returns true only if it
     * actually enters the recording state, in which case it is stopped and released; otherwise
     * returns false.
     */
    public boolean checkRecordable() {
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        @SuppressLint("MissingPermission") AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Also writes the field, although initData and onTouch both assign the return value
            // afterwards.
            canRecord = false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recordAllowed) {
                    // The permission request completes asynchronously, so recording starts in
                    // onGranted rather than on this touch.
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (!canRecord) {
                                        canRecord = checkRecordable();
                                    }
                                    if (canRecord) {
                                        startRecording();
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    MessageUtil.showToast(ReleaseSchoolActivity.this, "请开启应用录音权限");
                                }
                            })
                            .request();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Acts only if a recording is running; a release after a kept clip or a failed
                // start is ignored.
                if (recordAllowed && recordState == STATE_RECORDING) {
                    recordState = STATE_STOPPED;
                    try {
                        audioRecorder.stop();
                        amplitude = 0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    amplitude = 0;
                    if (elapsedSeconds < minDuration) {
                        showTooShortToast();
                        recordState = STATE_IDLE;
                        // Too-short clips are deleted straight away so no stray file is left.
                        File file = new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr");
                        file.delete();
                    } else {
                        hasRecording = true;
                        recordAllowed = false;
                        micIcon.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                        recordIcon.setImageResource(R.drawable.img_relase_starwai);
                        resetText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.VISIBLE);
                        // Rounds to the nearest second: 2.6 s gives (int)3.1 = 3, and 2.4 s gives
                        // 2.
                        int seconds = (int) (0.5 + elapsedSeconds);
                        timeText.setText(seconds + "”");
                        totalSeconds = seconds;
                        // Both counters start at the rounded length, ready for playback.
                        playSecondsLeft = seconds;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 开始录音。
     *
     * @see #onTouch(View, MotionEvent)
     */
    private void startRecording() {
        // Names the file with a 14-digit yyyyMMddHHmmss timestamp, creates the recorder, marks the
        // state RECORDING and starts the timing thread.
        if (recordState != STATE_RECORDING) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            fileName = format.format(new Date());
            audioRecorder = new AudioRecorder(fileName);
            // Must be set before startRecordThread, otherwise the timing loop would exit
            // immediately.
            recordState = STATE_RECORDING;
            recordIcon.setImageResource(R.drawable.luyin_animate_01);
            starsText.setVisibility(View.INVISIBLE);
            try {
                audioRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            startRecordThread();
        }
    }

    /**
     * Builds the same path as the delete calls, so it always points at the clip named by the
     * current fileName.
     */
    private File getVoiceFile() {
        return new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr");
    }

    private String getVoiceFilePath() {
        return new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr").getAbsolutePath();
    }

    /**
     * 启动录音计时线程
     *
     * @see #startRecording()
     */
    private void startRecordThread() {
        // A new thread runs the shared recordRunnable for each recording.
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    /**
     * 根据录音音量改变麦克风图标。
     */
    private void updateAmplitudeIcon() {
        // Frames by amplitude: below 800 gives 01, 800–6600 gives 02, 6600–12000 gives 03, above
        // 12000 gives 04; for example, 7000 shows frame 03. Values exactly on a boundary match no
        // branch, so the icon keeps its previous frame.
        if (amplitude < 800) {
            recordIcon.setImageResource(R.drawable.luyin_animate_01);
        } else if (amplitude > 800 && amplitude < 6600) {
            recordIcon.setImageResource(R.drawable.luyin_animate_02);
        } else if (amplitude > 6600 && amplitude < 12000) {
            recordIcon.setImageResource(R.drawable.luyin_animate_03);
        } else if (amplitude > 12000 && amplitude < 28000) {
            recordIcon.setImageResource(R.drawable.luyin_animate_04);
        } else if (amplitude > 28000) {
            recordIcon.setImageResource(R.drawable.luyin_animate_04);
        }
    }

    /**
     * 显示录音框。
     */
    private void showRecordDialog() {
        // Builds a full-screen dialog without a title from my_dialog and keeps its image view in
        // dialogImage.
        recordDialog = new Dialog(this, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.my_dialog);
        dialogImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        recordDialog.show();
    }

    /**
     * 显示录音时间太短的Toast。
     */
    private void showTooShortToast() {
        // Puts the voice area back in its initial state, the same reset the confirm dialog
        // performs, so the user can record again.
        recordAllowed = true;
        hasRecording = false;
        recordIcon.setImageResource(R.drawable.img_relase_starwai);
        micIcon.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);
        starsText.setVisibility(View.VISIBLE);
        timeText.setText("");
        timeText.setVisibility(View.GONE);

        // The toast uses a custom centred layout holding an image and white text instead of the
        // default text view.
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.voice_to_short);

        TextView mTv = new TextView(this);
        mTv.setText("时间太短   录音失败");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);

        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 播放录音
     *
     * @param path 录音路径
     */
    public void playVoice(String path) {
        // Creates a new player for each call and prepares it synchronously before starting. Errors
        // are only printed.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener is empty; the end of playback is tracked by the countdown
            // timer in onClick.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mCompletion) {
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 播放完成，清除定时器
                    isPlaying = false;
                    if (playTimer != null) {
                        playTimer.cancel();
                        playTimer = null;
                    }
                    // Restores the full length once the countdown reaches zero.
                    timeText.setText(totalSeconds + "”");
                    break;
                case 1:
                    timeText.setText(playSecondsLeft + "”");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles playback of the kept clip; a tap does nothing while no clip exists.
            case R.id.img_release_bofang://播放录音
                if (hasRecording) {
                    if (isPlaying) {
                        stopPlayback();
                    } else {
                        // 播放录音
                        playSecondsLeft = totalSeconds;
                        isPlaying = true;
                        playTimer = new Timer();
                        // Fires at once and then every second. With totalSeconds 3 the ticks show
                        // 2, 1 and 0, and the fourth tick sends 0, which cancels the timer and
                        // shows 3” again.
                        playTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (playSecondsLeft != 0) {
                                    playSecondsLeft--;
                                    playHandler.sendEmptyMessage(1);
                                } else {
                                    playHandler.sendEmptyMessage(0);
                                }
                            }
                        }, 0, 1000);
                        // The countdown is started before the player, and the two are not
                        // otherwise synchronised.
                        playVoice(getVoiceFilePath());
                    }
                }

                break;
            case R.id.img_release_luyin://录音按钮选择
                voiceLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                break;

            case R.id.img_release_pic://图片选择
                voiceLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                break;

            // After confirmation, resets the voice area and deletes the clip file; cancel only
            // closes the dialog.
            case R.id.tv_release_chongzhi://重置录音
                AlertDialog.Builder builder = new Builder(this);
                builder.setMessage("重置将删除原有的录音文件，确定重置吗?").setCancelable(false).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordAllowed = true;
                        hasRecording = false;
                        recordIcon.setImageResource(R.drawable.img_relase_starwai);
                        micIcon.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                        resetText.setVisibility(View.GONE);
                        starsText.setVisibility(View.VISIBLE);
                        timeText.setText("");
                        timeText.setVisibility(View.GONE);
                        File file = new File(Environment.getExternalStorageDirectory(), "my/" + fileName + ".amr");
                        file.delete();
                    }
                }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                builder.create();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_release_school;
    }

    @Override
    protected void initListeners() {

    }


    /**
     * Shows one tile per entry in selectedPaths plus a trailing add tile, which is hidden once
     * nine pictures are selected.
     */
    private class PicAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PicViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile.
            return SelectPicAdapter.selectedPaths.size() + 1;
        }


        public PicViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.release_foot_img, parent, false);
            PicViewHolder itemHolder = new PicViewHolder(view);
            itemHolder.imageView = (ImageView) view.findViewById(R.id.item_footimg_image);
            itemHolder.deleteView = (ImageView) view.findViewById(R.id.item_footimg_del);
            return itemHolder;
        }

        /**
         * Resizes the tile to the add-image size, then shows either the add tile (last position)
         * or a picture with its delete badge. It also wires the delete and tap actions.
         */
        public void bindItem(PicViewHolder holder, final int position) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            holder.imageView.setLayoutParams(layoutParams);
            holder.imageView.setVisibility(View.VISIBLE);
            if (position == SelectPicAdapter.selectedPaths.size()) {
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.img_relase_add);
                // The position equals the list size, so reaching MAX_PHOTOS means the list is full
                // and the add tile disappears.
                if (position == MAX_PHOTOS) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                // Paths starting with http, in any case, are loaded as URLs; all others are loaded
                // as local files.
                if (SelectPicAdapter.selectedPaths.get(position).toLowerCase().startsWith("http")) {
                    ImageLoader2.loadUrlImage(SelectPicAdapter.selectedPaths.get(position), holder.imageView);
                } else {
                    ImageLoader2.loadLocalImage(SelectPicAdapter.selectedPaths.get(position), null, holder.imageView);
                }
            }
            // The listener captures the position from bind time; notifyDataSetChanged rebinds
            // every tile, so positions are refreshed after each removal.
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index, then recomputes photoNames so a deleted upload is no
                    // longer submitted.
                    SelectPicAdapter.selectedPaths.remove(position);
                    rebuildPhotoNames();
                    notifyDataSetChanged();
                    chooseCountText.setText("已选" + SelectPicAdapter.selectedPaths.size() + "张，还剩" + (9 - SelectPicAdapter.selectedPaths.size()) + "张可选");
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        picCountText.setVisibility(View.VISIBLE);
                        picCountText.setText(SelectPicAdapter.selectedPaths.size() + "");
                    } else {
                        picCountText.setVisibility(View.INVISIBLE);
                    }
                }
            });
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.hideKeyboard(ReleaseSchoolActivity.this);
                    // The add tile opens the picker limited to the remaining capacity, for example
                    // 3 when 6 are selected; any other tile opens the preview.
                    if (position == SelectPicAdapter.selectedPaths.size()) {
                        photoDialog = new GetPhotoDialog(ReleaseSchoolActivity.this, true,
                                MAX_PHOTOS - SelectPicAdapter.selectedPaths.size());
                        photoDialog.show();
                    } else {
                        //选取图片大图查看
                        PhotoActivity.start(ReleaseSchoolActivity.this, position, 3);
                    }
                }
            });
        }

        /**
         * Its fields are filled by createItemHolder rather than by the constructor.
         */
        public class PicViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ImageView deleteView;

            public PicViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
