/*
 * Lets the user compose a comment or book recommendation from required text, up to nine pictures
 * and one hold-to-record voice clip, then sends it to the server. Selected pictures live in the
 * static list SelectPicAdapter.selectedPaths, which the picker, preview and camera results all
 * modify; the strip adapter reads it, and onDestroy clears it. Holding the record button starts an
 * AudioRecorder plus a polling thread that updates the static recordSeconds and amplitude;
 * releasing it either discards a too-short clip or enables playback and reset. Sending runs a
 * chain: voice upload, then handleVoiceResult, then picture upload, then uploadHandler message 1.
 * At the end, one submit method is chosen by isRecommend and fromType, and it reports to
 * resultHandler, which closes the screen on success.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppPaths;
import com.app.dialog.DialogHelper;
import com.app.dialog.SelectPicPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.AudioRecorder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.tools.util.UploadUtil;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.database.bean.DriftingTuiJianVo;
import com.emoji.util.EmojiconEditText;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the click listener for the panel, play and reset buttons, as the touch listener for the
 * record button, and as the SelectPicPopup listener for camera or gallery choices.
 */
public class ReleaseDirftingCommentActivity extends AppBaseActivity implements OnClickListener, View.OnTouchListener, SelectPicPopup.SelectPicListener {
    /**
     * Picture limit: the add tile disappears when the list holds this many, a camera photo is
     * added only while fewer are selected, and chooseNumText also shows this value minus the
     * current count.
     */
    public static final int MAX_PIC_COUNT = 9;

    private static final int MODE_VOICE = 1;
    private static final int MODE_PICTURE = 2;
    private static final int MODE_TEXT = 3;
    private final int initialMode = MODE_VOICE;


    /**
     * Self reference so anonymous listeners and callbacks can pass the activity as a Context or as
     * the SelectPicPopup listener.
     */
    private ReleaseDirftingCommentActivity activity;
    private LinearLayout voiceLayout;
    private LinearLayout picLayout;

    // 录音按钮
    private ImageView recordImage;
    // 录音时显示的图标
    private ImageView recordInnerImage;

    // 播放录音文件
    private ImageView playImage;

    // 录音时显示的录音时间
    private TextView recordTimeText;

    /**
     * Built by showRecordDialog as an untitled full-screen dialog; dialogImage is the image view
     * inside it.
     */
    private Dialog recordDialog;
    private ImageView dialogImage;

    private TextView resetText;

    private TextView starsText;

    // 开始播放播放器
    private MediaPlayer mediaPlayer;

    // 是否正在播放
    private boolean playing;
    // 是否已录音
    private boolean voiceRecorded;

    // 录音时长检测
    private Thread recordThread;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_STOPPED = 2;

    /**
     * Static, so the value is shared by every instance of this screen. It moves to RECORDING in
     * startRecording and to STOPPED on release or at the time limit, and goes back to IDLE when a
     * clip is too short. The polling loop runs only while it equals STATE_RECORDING.
     */
    private static int recordState = STATE_IDLE;

    //录音文件名
    private String voiceFileName;

    //录音间隔的最短时长，单位：秒 (short)
    private static int minRecordSeconds = 1;

    //录音过程中实时记录的录音时长，单位：秒
    private static float recordSeconds;

    //录音过程中实时记录的振幅
    private static double amplitude;

    //最长录音时长，不设置或设置为0不限制录音时长，不设置单位为秒
    private static int maxRecordSeconds;

    private EmojiconEditText contentEdit;

    private FootImageAdapter footAdapter;

    /**
     * Taken from the add-tile drawable in initViews and forced onto every tile, so local and
     * network images line up.
     */
    private int imageHeight;
    private int imageWidth;


    /**
     * Set by openCamera before the camera starts; on request code 2, onActivityResult adds it only
     * if a file exists at this path.
     */
    private String imagePath = "";


    // 本次录音结束后播放和提交时播放的时长 已截取为整数
    private int recordedSeconds;

    private boolean recordingAllowed;

    //播放计时器
    private Timer playTimer;

    // 显示选取图片数量
    private TextView chooseNumText;
    /**
     * Badge holding the picture count; each refresh sets it invisible when the list is empty.
     */
    private TextView picNumText;

    // 凭证图片上传列表
    private RecyclerView footRecycler;

    // 页面来源
    private String fromType;
    /**
     * Note id sent as noteId in the ring comment request; only startWithRing passes it.
     */
    private String ringId;

    //是否录音可用
    private boolean recorderAvailable;

    /**
     * Spinner shown when sending starts; resultHandler, the error branches and handleVoiceResult
     * dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Settings for the microphone probe in isRecordAvailable: 44100 Hz, stereo, 16-bit PCM.
     * bufferSize is overwritten there with the minimum size AudioRecord reports for these values.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;//声音来源
    public static int sampleRate = 44100;//决定录制的音频的质量的采样频率
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;//音效通道
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//量化位数（精度）
    public static int bufferSize = 0;//字节缓存，通过这个来选择运行效率。

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_dirfting_comment;
    }


    @Override
    protected void initView() {
        activity = this;
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressDialog = DialogHelper.createSpinnerDialog(activity, "发布中···", true);
        sharedId = getIntent().getStringExtra("");
        isRecommend = getIntent().getBooleanExtra("", false);
        fromType = getIntent().getStringExtra("from");
        ringId = getIntent().getStringExtra("ringId");

        // Opens and releases a real AudioRecord once; the returned value replaces anything the
        // probe itself wrote to recorderAvailable.
        if (isRecordAvailable()) {
            recorderAvailable = true;
        } else {
            recorderAvailable = false;
        }

        initTopBar();
        initViews();
        if (isRecommend) {
            loadRecommend();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Horizontal strip showing one tile per selected path plus a trailing add tile. With 3
     * pictures there are 4 items: positions 0 to 2 are pictures and position 3 is the add tile.
     */
    private class FootImageAdapter extends RecyclerView.Adapter<FootImageAdapter.FootImageViewHolder> {

        /**
         * Fields are filled in onCreateViewHolder rather than in the constructor.
         */
        public class FootImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            /**
             * 用于显示 删除标记图片的 ImageView
             */
            ImageView deleteButton;

            public FootImageViewHolder(View view) {
                super(view);
            }

        }

        @Override
        public FootImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate(R.layout.release_foot_img, parent, false);
            FootImageViewHolder holder = new FootImageViewHolder(convertView);
            holder.image = (ImageView) convertView.findViewById(R.id.item_footimg_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_footimg_del);
            return holder;
        }

        @Override
        public void onBindViewHolder(final FootImageViewHolder holder, final int position) {

            // Every tile gets the add drawable's pixel size, whatever the source image is.
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            holder.image.setLayoutParams(layoutParams);
            // 复用的条目可能被隐藏过
            holder.image.setVisibility(View.VISIBLE);

            // The position just past the last path is the add tile. With 9 pictures that tile is
            // position 9 and is hidden, so the strip offers no way to pick a tenth.
            if (position == SelectPicAdapter.selectedPaths.size()) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.img_relase_add);
                if (position == MAX_PIC_COUNT) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // Paths starting with "http" (any case), such as images loaded by loadRecommend,
                // go through displayNetImage; all others are treated as local files.
                if (SelectPicAdapter.selectedPaths.get(position).toLowerCase().startsWith("http")) {
                    ImageLoader2.displayNetImage(
                            SelectPicAdapter.selectedPaths.get(position),
                            holder.image);
                } else {
                    ImageLoader2.displayImage(
                            SelectPicAdapter.selectedPaths.get(position), null,
                            holder.image);
                }
            }
            // The listener captures the position of this binding. After removing that entry,
            // notifyDataSetChanged rebinds every tile, so later tiles receive their shifted
            // positions before they can be tapped again.
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPicAdapter.selectedPaths.remove(position);
                    footAdapter.notifyDataSetChanged();
                    // Shows the selected count followed by the remaining room (MAX_PIC_COUNT minus
                    // size); the same refresh appears after each change to the list.
                    chooseNumText.setText("" + SelectPicAdapter.selectedPaths.size() + "" + (MAX_PIC_COUNT - SelectPicAdapter.selectedPaths.size()) + "");
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        picNumText.setVisibility(View.VISIBLE);
                        picNumText.setText("" + SelectPicAdapter.selectedPaths.size());
                    } else {
                        picNumText.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // 触发选择图片界面
            holder.image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtil.hideKeyboard(activity);
                    // The add tile opens the picture source popup anchored on the strip, and its
                    // choice comes back to onTakeSelected or onLocalSelected. A picture tile opens
                    // PhotoActivity at its index with request code 3, whose result refreshes the
                    // strip.
                    if (position == SelectPicAdapter.selectedPaths.size()) {
                        SelectPicPopup selectPicPopup = new SelectPicPopup(activity, footRecycler);
                        selectPicPopup.setListener(activity);
                    } else {
                        PhotoActivity.start(activity, position, 3);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the add tile, so an empty list still shows one tile.
            return SelectPicAdapter.selectedPaths.size() + 1;
        }
    }

    /**
     * Checks the microphone by starting an AudioRecord with the minimum buffer. If the recorder
     * does not report RECORDSTATE_RECORDING afterward, it is released and false is returned;
     * otherwise it is stopped, released and true is returned. A start that throws
     * IllegalStateException is caught and ends in the false branch.
     */
    public boolean isRecordAvailable() {
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);//获取最小缓冲区
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            audioRecord.startRecording();//检测是否可以进入初始化状态
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorderAvailable = false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {//确认AudioRecord是否处于正常录音状态
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();//记得释放资源
            return true;
        }
    }

    /**
     * Measures the add and delete drawables by decoding them. Tiles take the add drawable's size,
     * and the strip's height is the sum of both heights, which leaves room for the delete mark.
     */
    private void initViews() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_add);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_del);
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        int delBitmapHeight = bitmap2.getHeight();

        voiceLayout = (LinearLayout) findViewById(R.id.linear_luyin);
        picLayout = (LinearLayout) findViewById(R.id.linear_pic);

        // 开始录音按钮
        recordImage = (ImageView) findViewById(R.id.img_release_wai);

        recordInnerImage = (ImageView) findViewById(R.id.img_release_nei);

        // 播放本次已录音文件
        playImage = (ImageView) findViewById(R.id.img_release_bofang);

        // 录音时显示的播放时间
        recordTimeText = (TextView) findViewById(R.id.tv_luyin_time);

        // 重置按钮
        resetText = (TextView) findViewById(R.id.tv_release_chongzhi);

        starsText = (TextView) findViewById(R.id.tv_release_stars);

        recordImage.setOnTouchListener(this);

        playImage.setOnClickListener(this);
        resetText.setOnClickListener(this);

        contentEdit = (EmojiconEditText) findViewById(R.id.make_dirfting_content);
        // 显示选取图片数量
        picNumText = (TextView) findViewById(R.id.tv_rele_pic_num);
        chooseNumText = (TextView) findViewById(R.id.tv_choose_num);

        // 选择文件上传列表
        footRecycler = (RecyclerView) findViewById(R.id.pic_dirfting_horizontal);

        LinearLayout picLayout = (LinearLayout) findViewById(R.id.linear_pic);

        // This second lookup replaces the view assigned above. The strip that gets the adapter,
        // and that anchors the picture popup, is this view.
        footRecycler = (RecyclerView) findViewById(R.id.pic_foot_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        footRecycler.setLayoutManager(layoutManager);
        footAdapter = new FootImageAdapter();
        footRecycler.setAdapter(footAdapter);

        ViewGroup.LayoutParams footParams = footRecycler.getLayoutParams();
        footParams.height = imageHeight + delBitmapHeight;
        footRecycler.setLayoutParams(footParams);

        // These two buttons switch between the voice panel and the picture panel in onClick.
        findViewById(R.id.img_release_luyin).setOnClickListener(this);
        findViewById(R.id.img_release_pic).setOnClickListener(this);
    }

    /**
     * Sets the title: the fromType label when commenting. It also wires the back button, which
     * deletes any kept voice clip before finishing, and the send button that starts the upload and
     * submit chain.
     */
    private void initTopBar() {
        TextView textView = (TextView) findViewById(R.id.top_bar_content);
        if (isRecommend) {
            textView.setText("");
        } else {
            textView.setText(fromType);
        }
        Button sendButton = (Button) findViewById(R.id.top_bar_next);
        sendButton.setText("");
        findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceRecorded) {
                    // The clip lives in the external storage root under voiceFileName; deleting it
                    // drops an unsent recording when the user leaves.
                    File voiceFile = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                    voiceFile.delete();
                }
                finish();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is required even when pictures or a voice clip are attached.
                if (StringUtils2.isEmpty(contentEdit.getText().toString())) {
                    showToast("内容不能为空!");
                } else {
                    // The spinner stays up until resultHandler or an error branch dismisses it.
                    progressDialog.show();
                    // Paths containing "recommend" are images already on the server from
                    // loadRecommend. The part after "recommend/" is collected into
                    // recommendImages, with "_" separators. For example, ".../recommend/a.jpg" and
                    // ".../recommend/b.jpg" as the last two entries give "a.jpg_b.jpg". Whether to
                    // add a separator depends on the item's place in the whole list.
                    for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
                        String mSelectPath = SelectPicAdapter.selectedPaths.get(i);
                        if (mSelectPath.indexOf("recommend") != -1) {
                            String[] split = mSelectPath.split("recommend/");
                            if (!DataUtil.isEmpty(split[1])) {
                                if (i == SelectPicAdapter.selectedPaths.size() - 1) {
                                    recommendImages.append(split[1]);
                                } else {
                                    recommendImages.append(split[1] + "_");
                                }
                            }
                        }
                    }
                    // Removes those server-side entries so that only local files are uploaded. The
                    // i-- re-checks the element shifted into the freed index; for [r1, r2, local],
                    // r1 and r2 are both removed at index 0 and local stays.
                    for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
                        if (SelectPicAdapter.selectedPaths.get(i).indexOf("recommend") != -1) {
                            SelectPicAdapter.selectedPaths.remove(i);
                            i--;
                        }
                    }
                    // With a voice clip, everything continues from handleVoiceResult. Without one,
                    // only the ring-comment branch uploads the local pictures; the recommendation
                    // and drifting branches submit imageNames as it currently stands.
                    if (voiceRecorded) {
                        uploadVoiceFile();
                    } else {
                        if (isRecommend) {
                            submitRecommend(imageNames.toString());
                        } else if (fromType.equals("发布组圈评论")) {
                            if (SelectPicAdapter.selectedPaths.size() != 0) {
                                uploadImages();
                            } else {
                                submitRingComment("", ringId);
                            }
                        } else {
                            submitDriftingComment(imageNames.toString());
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void uploadVoiceFile() {
        String type = "voice";
        if (fromType != null && fromType.equals("发布组圈评论")) {
            type = "ringthemevoice";
        } else if (fromType != null && (fromType.equals("发布漂流动态评论") || fromType.equals("发布漂流足迹评论"))) {
            type = "bookdrifvoice";
        }

        ApiClient.getInstance().uploadVoice(type, null, getVoiceFile())
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        onVoiceUploaded(s);
                    }

                    public void onVoiceUploaded(String result) throws Exception {
                        // The raw response is kept in uploadResult, and uploadHandler message 3
                        // runs handleVoiceResult through the handler.
                        uploadResult = result;
                        uploadHandler.sendEmptyMessage(3);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onVoiceUploadError(throwable);
                    }

                    public void onVoiceUploadError(Throwable t) throws Exception {
                        showToast(t.getMessage());
                        // Message 1 on resultHandler dismisses the spinner and ends this send
                        // attempt.
                        resultHandler.sendEmptyMessage(1);
                    }
                });
    }

    public void submitRingComment(String addImageNames, String ringId) {
        // Posts a ring note reply. An empty content, or a missing voicePath, is sent as a single
        // space. The reply uses the keys errCode and errMsg. On code 0, the raw response is
        // returned to the caller under "addRingComment" and resultHandler closes the screen. A
        // network error sends failureCode. An empty or unparsable reply sends nothing.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", ringId);
        params.put("imageNames", addImageNames);
        params.put("voiceName", voicePath == null || (voicePath != null && voicePath.isEmpty()) ? " " : voicePath);
        params.put("voiceLength", recordedSeconds + "");
        String content = contentEdit.getText().toString();
        params.put("content", content.equals("") ? " " : content);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/ringTheme/addRingThemeNoteReply.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                resultHandler.sendEmptyMessage(failureCode);
                error.printStackTrace();

            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Log.i("yyy", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errCode");
                        String errmsg = jsonObject.getString("errMsg");

                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("addRingComment", response);
                            setResult(RESULT_OK, intent);
                            resultHandler.sendEmptyMessage(successCode);
                            ToastUtil.showShort(activity, errmsg);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also discards a kept clip; super.onKeyDown then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (voiceRecorded) {
                File voiceFile = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                voiceFile.delete();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Singleton uploader used by uploadVoice, which registers its progress listener after calling
     * uploadFile.
     */
    private UploadUtil uploader = UploadUtil.getInstance();
    @SuppressLint("HandlerLeak")
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:

                    if (isRecommend) {
                        submitRecommend(imageNames.toString());
                    } else if (fromType.equals("发布组圈评论")) {
                        submitRingComment(imageNames.toString(), ringId);
                    } else {
                        submitDriftingComment(imageNames.toString());
                    }


                    break;
                case 2:
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "图片上传失败");
                    break;
                case 3:
                    handleVoiceResult();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uploads the clip through UploadUtil, using "ringthemevoice" for ring comments and "voice"
     * otherwise. onUploadDone feeds the same uploadHandler message 3 path as uploadVoiceFile.
     */
    private void uploadVoice() {
        if (fromType != null && fromType.equals("发布组圈评论")) {
            uploader.uploadFile(getVoiceFile(), "ringthemevoice", "http://app.example/userCenter/upload/uploadFeedVoice.do?", null);
        } else {
            uploader.uploadFile(getVoiceFile(), "voice", "http://app.example/userCenter/upload/uploadFeedVoice.do?", null);
        }
        uploader.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadProcess(int index) {
            }

            @Override
            public void initUpload(int index) {
            }

            @Override
            public void onUploadDone(int index, String response) {
                uploadResult = response;
                uploadHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Same location that the delete calls use: the external storage root plus voiceFileName.
     */
    private File getVoiceFile() {
        return new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
    }

    private String getVoicePath() {
        return new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "").getAbsolutePath();
    }

    /**
     * Polling loop for one recording, run on a separate thread. Every 200 ms it adds 0.2 to
     * recordSeconds and, while still recording, reads the recorder amplitude and posts message 1
     * to redraw the mic icon. If a nonzero limit is reached it posts message 0 instead.
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        // Stops only if still recording. Setting STOPPED first is what ends the
                        // polling loop.
                        if (recordState == STATE_RECORDING) {
                            recordState = STATE_STOPPED;
                            try {
                                audioRecorder.stop();
                                amplitude = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // A clip shorter than one second is reported through showTooShort, and
                            // the state goes back to IDLE so a new recording can start.
                            if (recordSeconds < 1) {
                                showTooShort();
                                recordState = STATE_IDLE;
                            }
                        }
                        break;
                    }
                    case 1: {
                        updateMicIcon();
                        break;
                    }
                }
            }
        };

        @Override
        public void run() {
            // Each recording starts counting from zero, because the counter is static and would
            // otherwise keep the previous length.
            recordSeconds = 0;
            while (recordState == STATE_RECORDING) {
                if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        recordSeconds += 0.2;
                        // The state is checked again after the sleep, because a touch release may
                        // have stopped the recorder during it.
                        if (recordState == STATE_RECORDING) {
                            amplitude = audioRecorder.getAmplitude();
                            handler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void startAmplitudeThread() {
        // A new thread is started for each recording; it ends when recordState leaves
        // STATE_RECORDING.
        recordThread = new Thread(amplitudeRunnable);
        recordThread.start();
    }

    /**
     * Created in startRecording with the current voiceFileName; start and stop may throw
     * IOException, which is only logged.
     */
    private AudioRecorder audioRecorder;

    /**
     * Maps amplitude to four animation frames: under 800 uses frame 1, 800 to 6600 frame 2, 6600
     * to 12000 frame 3, and above 12000 frame 4. For example, 5000 shows frame 2. Values exactly
     * at 800, 6600, 12000 or 28000 match no branch and keep the current image.
     */
    private void updateMicIcon() {
        if (amplitude < 800) {
            recordImage.setImageResource(R.drawable.luyin_animate_01);
        } else if (amplitude > 800 && amplitude < 6600) {
            recordImage.setImageResource(R.drawable.luyin_animate_02);
        } else if (amplitude > 6600 && amplitude < 12000) {
            recordImage.setImageResource(R.drawable.luyin_animate_03);
        } else if (amplitude > 12000 && amplitude < 28000) {
            recordImage.setImageResource(R.drawable.luyin_animate_04);
        } else if (amplitude > 28000) {
            recordImage.setImageResource(R.drawable.luyin_animate_04);
        }
    }

    private void showRecordDialog() {
        recordDialog = new Dialog(ReleaseDirftingCommentActivity.this, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.my_dialog);
        dialogImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        recordDialog.show();
    }

    /**
     * Puts the voice panel back in its ready-to-record state, as a confirmed reset does, and shows
     * a centered custom toast with an icon and a message. It does not delete the file itself; the
     * touch-release path does that.
     */
    private void showTooShort() {
        canRecord = true;
        voiceRecorded = false;
        recordImage.setImageResource(R.drawable.img_relase_starwai);
        recordInnerImage.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);
        starsText.setVisibility(View.VISIBLE);
        recordTimeText.setText("");
        recordTimeText.setVisibility(View.GONE);

        Toast toastView = new Toast(ReleaseDirftingCommentActivity.this);
        LinearLayout contentView = new LinearLayout(ReleaseDirftingCommentActivity.this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(20, 20, 20, 20);
        ImageView iconImage = new ImageView(ReleaseDirftingCommentActivity.this);
        iconImage.setImageResource(R.drawable.voice_to_short);
        TextView textShowText = new TextView(ReleaseDirftingCommentActivity.this);
        textShowText.setText("时间太短   录音失败");
        textShowText.setTextSize(14);
        textShowText.setTextColor(0xffffffff);
        contentView.addView(iconImage);
        contentView.addView(textShowText);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundResource(R.drawable.record_bg);
        toastView.setView(contentView);
        toastView.setGravity(Gravity.CENTER, 0, 0);
        toastView.show();
    }

    /**
     * Creates a new MediaPlayer, prepares it synchronously and starts it. Errors are only logged,
     * and the on-screen countdown is driven by playTimer rather than by completion.
     */
    public void playVoice(String strPath) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(strPath);
            mediaPlayer.prepare();

            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPicAdapter.selectedPaths.clear();
    }

    /**
     * Passes each remaining path through ImageLoader2.compressImage with 480 and 600, then hands
     * the resulting paths to submitImageList.
     */
    private void uploadImages() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            Log.e("selectPicPaths" + i, SelectPicAdapter.selectedPaths.get(i));
            String imgPath = ImageLoader2.compressImage(SelectPicAdapter.selectedPaths.get(i), 480, 600);
            Log.e("imgpath" + i, imgPath);
            list.add(imgPath);
            Log.e("list" + i, list.get(i));
        }
        submitImageList(list);
    }

    @SuppressLint("CheckResult")
    private void submitImageList(List<String> list) {
        String apiKey = "";
        if (list == null || list.size() == 0) {
            return;
        }

        if (isRecommend) {
            apiKey = "book/share/recommend";
        } else if (fromType.equals("发布组圈评论")) {
            apiKey = "RINGTHEME";
        } else {
            apiKey = "bookOrg";
        }

        ApiClient.getInstance().uploadImages(apiKey, list)
                .compose(bindToLifecycle())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        handleSubscribe(disposable);
                    }

                    public void handleSubscribe(Disposable disposable) throws Exception {
                        showLoading("", false);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleUploadedPaths(s);
                    }

                    public void handleUploadedPaths(String paths) throws Exception {
                        hideLoading();
                        // The reply is a comma-separated list of stored names. It is rejoined with
                        // "_", so "a.jpg,b.jpg" becomes "a.jpg_b.jpg", and message 1 then starts
                        // the submit.
                        String[] split = paths.split(",");
                        if (ArrayUtils.isNotEmpty(split)) {
                            // Clears names from an earlier attempt so that a retry does not append
                            // to them.
                            imageNames.setLength(0);
                            for (int j = 0; j < split.length; j++) {
                                if (j == split.length - 1) {
                                    imageNames.append(split[j]);
                                } else {
                                    imageNames.append(split[j] + "_");
                                }
                            }
                            uploadHandler.sendEmptyMessage(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleUploadError(throwable);
                    }

                    public void handleUploadError(Throwable t) throws Exception {
                        hideLoading();
                        showToast(t.getMessage());
                        // Message 1 on resultHandler dismisses the spinner.
                        resultHandler.sendEmptyMessage(1);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // 选择照片
            footAdapter.notifyDataSetChanged();
            chooseNumText.setText("" + SelectPicAdapter.selectedPaths.size() + "" + (MAX_PIC_COUNT - SelectPicAdapter.selectedPaths.size()) + "");
            if (SelectPicAdapter.selectedPaths.size() != 0) {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText("" + SelectPicAdapter.selectedPaths.size());
            } else {
                picNumText.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == 2) { // 拍照
            // Adds the photo only while there is room under MAX_PIC_COUNT.
            if (SelectPicAdapter.selectedPaths.size() < MAX_PIC_COUNT) {
                if (new File(imagePath).exists()) {
                    SelectPicAdapter.selectedPaths.add(imagePath);
                    footAdapter.notifyDataSetChanged();
                    chooseNumText.setText("" + SelectPicAdapter.selectedPaths.size() + "" + (MAX_PIC_COUNT - SelectPicAdapter.selectedPaths.size()) + "");
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        picNumText.setVisibility(View.VISIBLE);
                        picNumText.setText("" + SelectPicAdapter.selectedPaths.size());
                    } else {
                        picNumText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (requestCode == 3) {
            footAdapter.notifyDataSetChanged();
            chooseNumText.setText("" + SelectPicAdapter.selectedPaths.size() + "" + (MAX_PIC_COUNT - SelectPicAdapter.selectedPaths.size()) + "");
            if (SelectPicAdapter.selectedPaths.size() != 0) {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText("" + SelectPicAdapter.selectedPaths.size());
            } else {
                picNumText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns true only for null or a zero-length string; text made only of spaces counts as
     * non-empty.
     */
    public boolean isEmptyText(String str) {
        if (str == null) {
            return true;
        } else if ("".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * Server-side name of the uploaded clip, set by handleVoiceResult and sent as voiceName or
     * voicePath.
     */
    private String voicePath;

    /**
     * Reads the voice upload response. For the three named labels, the response is split on double
     * quotes and voicePath is picked from the pieces. Otherwise it is parsed as JSON, needing
     * errcode "0" and supplying voicePath. The chain then uploads pictures if any remain, or
     * submits right away. The spinner is dismissed right after the submit starts, without waiting
     * for its reply.
     */
    private void handleVoiceResult() {
        boolean isEmpty = isEmptyText(uploadResult);
        if (!isEmpty) {
            try {
                if (fromType != null && (fromType.equals("发布组圈评论") || fromType.equals("发布漂流动态评论") || fromType.equals("发布漂流足迹评论"))) {
                    String[] split = uploadResult.split("\"");
                    for (int j = 0; j < split.length; j++) {
                        if (split[j].contains("")) {
                            voicePath = split[j];
                        }
                    }
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        uploadImages();
                    } else {
                        if (isRecommend) {
                            submitRecommend(imageNames.toString());
                        } else {
                            if (fromType.equals("发布组圈评论")) {
                                submitRingComment(imageNames.toString(), ringId);
                            } else {
                                submitDriftingComment(imageNames.toString());
                            }
                        }
                        progressDialog.dismiss();
                    }
                } else {
                    JSONObject jsonObj = new JSONObject(uploadResult);
                    String errorCode = jsonObj.getString("errcode");

                    if ("0".equals(errorCode)) {
                        voicePath = jsonObj.getString("voicePath");
                        if (SelectPicAdapter.selectedPaths.size() != 0) {
                            uploadImages();
                        } else {
                            if (isRecommend) {
                                submitRecommend(imageNames.toString());
                            } else {
                                if (fromType.equals("发布组圈评论")) {
                                    submitRingComment(imageNames.toString(), ringId);
                                } else {
                                    submitDriftingComment(imageNames.toString());
                                }
                            }
                        }
                        progressDialog.dismiss();
                    } else {
                        // A non-zero errcode stops the chain here with only a toast.
                        Toast.makeText(this, jsonObj.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Share or record id read from the launch intent; sent as sharedId or shareRecordId.
     */
    private String sharedId;
    private boolean isRecommend;
    /**
     * Raw voice upload response, handed from the upload callbacks to handleVoiceResult.
     */
    private String uploadResult;

    /**
     * Uploaded picture names joined by "_", filled by submitImageList; empty until an upload
     * succeeds.
     */
    private StringBuffer imageNames = new StringBuffer();


    /**
     * 发表组圈评论回复
     */
    private void submitNoteReply(String imageNames) {
        // Posts through postAuthenticated with noteId, personId, and the argument sent as content.
        // Reply handling matches submitRingComment, but parse errors are silently ignored.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("noteId", ringId);
        params.put("content", imageNames);
        params.put("personId", AppCache.getPersonId());
        HttpHelper.postAuthenticated(activity, "http://app.example/userCenter/API/v3/ringTheme/addRingThemeNoteReply.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                resultHandler.sendEmptyMessage(failureCode);
            }

            public void handleResponse(String response) {
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errCode");
                        String errmsg = jsonObject.getString("errMsg");
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("addRingComment", response);
                            setResult(RESULT_OK, intent);
                            resultHandler.sendEmptyMessage(successCode);
                            ToastUtil.showShort(activity, errmsg);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(ReleaseDirftingCommentActivity.this, errmsg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 发布漂流动态评论
     *
     * @param imageNames 图片列表
     */
    private void submitDriftingComment(String imageNames) {
        // Builds the drifting comment fields. shareType "1" is added only for the footprint label,
        // and imgPath only when names exist. The reply uses errcode and errmsg, and on success the
        // raw response goes back to the caller under "newDriftingComment".
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", AppCache.getPersonId());
        params.put("voicePath", voicePath);
        params.put("voiceLength", recordedSeconds + "");
        String content = contentEdit.getText().toString();
        params.put("content", content.equals("") ? " " : content);
        params.put("sharedId", sharedId);
        if (fromType.equals("发布漂流足迹评论")) {
            params.put("shareType", "1");
        }
        if (!DataUtil.isEmpty(imageNames)) {
            params.put("imgPath", imageNames);
        }
        List<Object> lists = new ArrayList<Object>();
        lists.add(params);
        // fastjson turns the one-element list into "[{...}]"; removing the first and last
        // characters leaves the single object "{...}", which is sent as bizParms.
        String Objs = JSON.toJSONString(lists);
        String subJsonStr = Objs.substring(1, Objs.length() - 1);
        HashMap<String, String> params_ = new HashMap<>();
        params_.put("bizParms", subJsonStr);

        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/saveBookShareComment.do?", params_, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                resultHandler.sendEmptyMessage(failureCode);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Log.i("yyy", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("newDriftingComment", response);
                            setResult(RESULT_OK, intent);
                            resultHandler.sendEmptyMessage(successCode);
                            ToastUtil.showShort(activity, errmsg);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Set when loadRecommend finds an existing recommendation, so submitRecommend calls the update
     * endpoint instead of the save endpoint.
     */
    private boolean isUpdate;
    /**
     * Server-side names of images kept from the loaded recommendation, filled by the send button
     * loop.
     */
    private StringBuffer recommendImages = new StringBuffer();

    /**
     * Fetches any existing recommendation for sharedId with type "2". If the reply has errcode 0
     * and data, it marks isUpdate, fills the text, appends the stored images to the shared list,
     * and refreshes the strip and counters. Network errors are ignored.
     */
    private void loadRecommend() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shareRecordId", sharedId);
        params.put("type", "2");
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/Book/queryBookShareRecommend.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String dataStr) {
                if (!DataUtil.isEmpty(dataStr)) {
                    DriftingTuiJianVo driftingTuiJianVo = JSON.parseObject(dataStr, DriftingTuiJianVo.class);
                    if (driftingTuiJianVo.getErrcode() == 0 && !DataUtil.isEmpty(driftingTuiJianVo.getData())) {
                        DriftingTuiJianVo.DataBean dataBean = driftingTuiJianVo.getData();
                        isUpdate = true;
                        if (!DataUtil.isEmpty(dataBean.getContent())) {
                            contentEdit.setText(dataBean.getContent());
                        }
                        if (!DataUtil.isEmpty(dataBean.getImgs())) {
                            SelectPicAdapter.selectedPaths.addAll(dataBean.getImgs());
                            footAdapter.notifyDataSetChanged();
                            chooseNumText.setText("" + SelectPicAdapter.selectedPaths.size() + "" + (MAX_PIC_COUNT - SelectPicAdapter.selectedPaths.size()) + "");
                            if (SelectPicAdapter.selectedPaths.size() != 0) {
                                picNumText.setVisibility(View.VISIBLE);
                                picNumText.setText("" + SelectPicAdapter.selectedPaths.size());
                            } else {
                                picNumText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * Sends the recommendation. If there are both new uploads and kept images, imgs is the new
     * names, then "_", then the kept names: "n1.jpg" with "a.jpg_b.jpg" gives
     * "n1.jpg_a.jpg_b.jpg". With only one source that source is used, and with neither there is no
     * imgs key. The map is wrapped the same way as in submitDriftingComment, under
     * bookRecommendParms.
     */
    private void submitRecommend(String imageNames) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", contentEdit.getText().toString());
        params.put("shareRecordId", sharedId);
        if (!DataUtil.isEmpty(imageNames) || !DataUtil.isEmpty(recommendImages.toString())) {
            if (!DataUtil.isEmpty(recommendImages.toString())) {
                if (DataUtil.isEmpty(imageNames)) {
                    params.put("imgs", recommendImages.toString());
                } else {
                    params.put("imgs", imageNames + "_" + recommendImages.toString());
                }
            } else {
                params.put("imgs", imageNames);
            }
        }


        List<Object> lists = new ArrayList<Object>();
        lists.add(params);
        String Objs = JSON.toJSONString(lists);
        String subJsonStr = Objs.substring(1, Objs.length() - 1);
        HashMap<String, String> params_ = new HashMap<String, String>();
        params_.put("bookRecommendParms", subJsonStr);

        String url;
        if (isUpdate) {
            url = "http://app.example/userCenter/API/v3/Book/updBookShareRecommend.do?";
        } else {
            url = "http://app.example/userCenter/API/v3/Book/saveBookShareRecommend.do?";
        }
        HttpHelper.postSigned(activity, url, params_, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                resultHandler.sendEmptyMessage(failureCode);
            }

            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            resultHandler.sendEmptyMessage(successCode);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Remaining seconds shown during playback. It is reset to recordedSeconds before each play and
     * decremented on the timer thread.
     */
    private int voiceLength = 0;
    /**
     * Message codes for resultHandler: successCode is 0 and failureCode is 1.
     */
    private int successCode = 0;
    private int failureCode = 1;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    progressDialog.dismiss();
                    clearDraftFile();
                    if (isRecommend) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("推荐发布成功，请耐心等待审核通过").setCancelable(false)
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                        builder.create();
                    } else {
                        finish();
                    }
                    break;
                }
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param launcher  Activity
     * @param sharedId  分享ID
     * @param typeId    上个页面 type Id 传值区分
     * @param requestId 上个页面requestCode
     */
    public static void startWithFrom(Activity launcher, String sharedId, String typeId, int requestId) {
        // Starts the screen for a result with a share id and the "from" label, without ringId.
        Intent intent = new Intent(launcher, ReleaseDirftingCommentActivity.class);
        intent.putExtra("", sharedId);
        intent.putExtra("from", typeId);
        launcher.startActivityForResult(intent, requestId);
    }


    public static void startWithFlag(Activity launcher, String code, boolean isReCommend) {
        // Starts the screen without expecting a result and without setting "from".
        Intent intent = new Intent(launcher, ReleaseDirftingCommentActivity.class);
        intent.putExtra("", code);
        intent.putExtra("", isReCommend);
        launcher.startActivity(intent);
    }

    /**
     * 发布评论
     */
    public static void startWithRing(int requestCode, Activity activity, String from, String ringId) {
        // Starts the screen for a result with the "from" label and ring note id, without a share
        // id.
        Intent intent = new Intent(activity, ReleaseDirftingCommentActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("ringId", ringId);
        activity.startActivityForResult(intent, requestCode);
    }

    //start camera of system 相机权限
    private static final int REQUEST_CODE_CAMERA = 222;
    //open Gallery 读取相册权限
    private static final int REQUEST_CODE_GALLERY = 0x14d;


    @Override
    public void onTakeSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(activity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageGridActivity.start(activity, 1);
                } else {
                    ToastUtil.showShort(activity, "");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Names the photo after the current time in milliseconds under AppPaths.imageDir, so each shot
     * gets a new file. The camera is launched with request code 2 only if some app can handle the
     * intent.
     */
    private void openCamera() {
        imagePath = AppPaths.imageDir + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        if (ImageLoader2.getCameraIntent(imagePath).resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.getCameraIntent(imagePath), 2);
        } else {
            ToastUtil.showShort(activity, R.string.takepic_not_found);
        }
    }

    @Override
    public void onLocalSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(activity, 1);
            } else {
                final String[] permissions = new String[]{
                        ""
                };
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_GALLERY);
            }
        } else {
            ImageGridActivity.start(activity, 1);
        }
    }

    /**
     * Opening the private file in MODE_PRIVATE truncates it, so writing nothing leaves it empty; a
     * failure on close is ignored.
     */
    private void clearDraftFile() {
        BufferedWriter writer = null;
        try {
            FileOutputStream outputStream = openFileOutput("newcomment_dirfting_data", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write("");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {

            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // start record voice
            case MotionEvent.ACTION_DOWN:
                if (canRecord) {
                    PermissionUtils.permission(PermissionConstants.MICROPHONE, PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startRecording();
                        }

                        @Override
                        public void onDenied() {
                            AddBookDialogs.createPermissionDialog(ReleaseDirftingCommentActivity.this).show();
                        }
                    }).request();

                }

                break;
            case MotionEvent.ACTION_UP:
                if (canRecord) {
                    if (recordState == STATE_RECORDING) {
                        // The state changes before stopping, so the polling thread leaves its loop
                        // and does not read the amplitude from a stopped recorder.
                        recordState = STATE_STOPPED;
                        try {
                            audioRecorder.stop();
                            amplitude = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        amplitude = 0;
                        // A clip under minRecordSeconds resets the panel and deletes its file.
                        if (recordSeconds < minRecordSeconds) {
                            showTooShort();
                            recordState = STATE_IDLE;
                            File voiceFile = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                            voiceFile.delete();
                        } else {
                            voiceRecorded = true;
                            // Blocks further recordings until reset, so there is at most one clip
                            // per comment.
                            canRecord = false;
                            recordInnerImage.setVisibility(View.GONE);
                            playImage.setVisibility(View.VISIBLE);
                            recordImage.setImageResource(R.drawable.img_relase_starwai);
                            resetText.setVisibility(View.VISIBLE);
                            recordTimeText.setVisibility(View.VISIBLE);
                            // Rounds to the nearest second: 2.4 s gives (int) 2.9 = 2, and 2.6 s
                            // gives (int) 3.1 = 3.
                            int resultTime = (int) (recordSeconds + 0.5);
                            recordTimeText.setText(resultTime + "");
                            recordedSeconds = resultTime;
                            voiceLength = recordedSeconds;
                        }
                    }
                }
                break;
        }
        return false;
    }


    private void startRecording() {
        // The guard prevents a second recorder and polling thread from starting while one is
        // running.
        if (recordState != STATE_RECORDING) {
            voiceFileName = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
            audioRecorder = new AudioRecorder(voiceFileName);
            // The state is set before the thread starts, so the loop condition already holds when
            // run begins. A failed recorder start is only logged, and the thread still starts.
            recordState = STATE_RECORDING;
            recordImage.setImageResource(R.drawable.luyin_animate_01);
            starsText.setVisibility(View.INVISIBLE);
            try {
                audioRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            startAmplitudeThread();
        }
    }

    /**
     * Releases the player only while it is playing. Cancelling the timer restores the full clip
     * length in the time text.
     */
    private void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            recordTimeText.setText(recordedSeconds + "");
        }
    }

    // 是否可以开始录音
    private boolean canRecord = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_release_luyin:
                voiceLayout.setVisibility(View.VISIBLE);
                picLayout.setVisibility(View.GONE);
                break;
            case R.id.img_release_pic:
                voiceLayout.setVisibility(View.GONE);
                picLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_release_bofang:
                if (voiceRecorded) {
                    // The same button toggles playback: a second tap stops it.
                    if (playing) {
                        stopPlaying();
                    } else {
                        voiceLength = recordedSeconds;
                        playing = true;
                        // The timer fires at once and then every second on its own thread, so UI
                        // updates go through timerHandler. With recordedSeconds 3, the text shows
                        // 2, 1 and 0 over the first two seconds; at three seconds message 0
                        // restores "3".
                        playTimer = new Timer();
                        playTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (voiceLength != 0) {
                                    voiceLength--;
                                    timerHandler.sendEmptyMessage(1);
                                } else {
                                    timerHandler.sendEmptyMessage(0);
                                }
                            }
                        }, 0, 1000);
                        playVoice(getVoicePath());
                    }
                }
                break;
            case R.id.tv_release_chongzhi:
                // Asks for confirmation before discarding. On confirm, the panel returns to its
                // initial state and the clip file is deleted.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("重置将删除原有的录音文件，确定重置吗?").setCancelable(false)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                canRecord = true;
                                voiceRecorded = false;
                                recordImage.setImageResource(R.drawable.img_relase_starwai);
                                recordInnerImage.setVisibility(View.VISIBLE);
                                playImage.setVisibility(View.GONE);
                                resetText.setVisibility(View.GONE);
                                starsText.setVisibility(View.VISIBLE);
                                recordTimeText.setText("");
                                recordTimeText.setVisibility(View.GONE);
                                File voiceFile = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                                voiceFile.delete();

                            }
                        }).setNegativeButton("", new DialogInterface.OnClickListener() {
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

    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    playing = false;
                    playTimer.cancel();
                    playTimer = null;
                    recordTimeText.setText(recordedSeconds + "");
                    break;
                case 1:

                    recordTimeText.setText(voiceLength + "");
                    break;
                default:
                    break;
            }
        }
    };
}
