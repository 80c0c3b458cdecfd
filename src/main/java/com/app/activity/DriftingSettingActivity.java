/*
 * Builds the screen where a user sets up a book to drift, collecting a return address, an optional
 * publish location, day and person limits, a text note, up to nine photos and one optional voice
 * clip, then posts them together. A press-and-hold on the record button drives a small state
 * machine in recordState, shared with a background thread that counts time in 200 ms steps and
 * samples amplitude for the volume dialog. Pressing the top-bar button runs a fixed chain: voice
 * upload first if there is a clip, then photo compression and upload if any are selected, and
 * finally saveDrift with the collected URLs. Background work reaches the UI only through the
 * Handler fields, which run on the main thread. The selected photo list is the static
 * SelectPicAdapter.selectedPaths, which the picker screens fill and this screen clears in
 * onDestroy.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.app.AppUtil;
import com.app.dialog.AddressChoosePopup;
import com.app.dialog.DialogHelper;
import com.app.dialog.GoodsAddrPopup;
import com.app.dialog.SelectPicPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.AudioRecorder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.tools.util.UploadUtil;
import com.database.bean.PiaoYiBenListVo;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.user.AppCache;

import java.io.File;
import java.io.IOException;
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
 * Acts as the touch listener for the record button and as the listener for the address and picture
 * popups, so those popups call back into onChoose, onTakeSelected and onLocalSelected.
 */
public class DriftingSettingActivity extends BaseActivity implements View.OnTouchListener, AddressChoosePopup.ChooseListener,
        SelectPicPopup.SelectPicListener {
    /**
     * Request code for the storage permission asked before opening the gallery grid; the camera
     * permission uses the literal 222 instead, and onRequestPermissionsResult tells the two apart
     * by these values.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 333;
    /**
     * Cap on selected photos: a camera shot is only added while the list holds fewer than this,
     * and ImageAdapter hides the add tile once nine are chosen.
     */
    public static final int MAX_PHOTOS = 9;
    /* 已录音时长，单位为秒 */
    private static float recordSeconds;
    /**
     * Static and shared with the recording thread, which writes the latest AudioRecorder amplitude
     * here every 200 ms; updateVolume reads it on the main thread, and every stop path resets it
     * to 0.
     */
    private static double amplitude;
    /* 最长录音时长，单位为秒 */
    private static int maxRecordSeconds = 60;
    /* 最短录音时长，单位为秒 */
    private static int minRecordSeconds = 1;
    /**
     * Never assigned, so it holds 0; together with 1 and 2 it forms the three values recordState
     * moves through (idle, recording, stopped).
     */
    private static int STATE_IDLE;
    private static int STATE_RECORDING = 1;
    private static int STATE_STOPPED = 2;
    /* 录音当前的状态 */
    private static int recordState;
    //音频获取源
    public static int audioSource = 1;
    /**
     * The sample rate and the static audio settings below are used only by isRecordAvailable to
     * build a probe AudioRecord; the actual clip is recorded by AudioRecorder.
     */
    public static int sampleRate = 44100;
    //录制通道
    public static int channelConfig = 12;
    //音频格式
    public static int audioFormat = 2;
    //缓存的大小
    public static int bufferSize;
    private static final int MSG_FIRST = 1;
    private static final int MSG_SECOND = 2;
    private static final int MSG_THIRD = 3;
    /**
     * Optional fields read in saveDrift: when trimmed empty they are left out of the request
     * instead of being sent as empty values.
     */
    private EditText dayNumEdit;
    private EmojiconEditText contentEdit;
    private TextView voiceTimeText;
    private ImageView volumeImage;
    private TextView recordTimeText;
    private RelativeLayout voiceTimeLayout;
    /* 播放倒计时计数器 */
    private int countdownSeconds;
    /* 音频播放的时长 */
    private int voiceDurationSeconds;
    /**
     * Makes the play button a toggle: true means the next tap stops playback, false means it
     * starts playback and the countdown.
     */
    private boolean isPlayingVoice;
    /* 播放倒计时计时器 */
    private Timer countdownTimer;
    /* 按下时坐标 */
    private float touchStartX;
    /**
     * Finger position at ACTION_DOWN; ACTION_MOVE compares against it and ends recording once the
     * finger drifts more than 100 px on either axis.
     */
    private float touchStartY;
    /* 上传语音的返回结果 */
    private String uploadResponse;
    /* 上传的语音路径 */
    private String voiceUrl;
    /**
     * Recorded length rounded to whole seconds; sent as voiceLength in saveDrift and used to seed
     * both the displayed duration and the playback countdown.
     */
    private int voiceLength;
    /**
     * Created in registerAddressReceiver and unregistered in onDestroy; it is the only writer of
     * addressId.
     */
    private AddressReceiver addressReceiver;
    /* 标记是否有录音 */
    private boolean hasVoice;
    /* 标记是否有录音权限 */
    private boolean canRecord;
    /* 音频录制进程 */
    private Thread recordThread;
    /* 录音的录制类 */
    private AudioRecorder audioRecorder;
    /**
     * A new dialog is built on each recording by showRecordDialog; every stop path checks
     * isShowing before dismissing it.
     */
    private Dialog recordDialog;
    private MediaPlayer mediaPlayer;
    /**
     * Holds this activity so that anonymous listeners and handlers can pass it as a Context
     * without writing the outer-class qualifier.
     */
    private DriftingSettingActivity activity;
    private ImageAdapter imageAdapter;
    private RecyclerView picRecyclerView;
    /**
     * Taken from the add-photo icon bitmap in initViews; photo tiles, the record button and the
     * play button are all sized to half of these values.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * True when the user chose to publish a location; saveDrift then sends the address text as
     * pubAddress, and both onChoose and the address result set it.
     */
    private boolean isPubAddress;
    private TextView addressInfoText;
    private TextView addressChooseText;
    private ProgressDialog progressDialog;
    /**
     * The book passed by start through the listEntity extra; its sbookId goes into every save
     * request and its cover and title are shown by showBookInfo.
     */
    private PiaoYiBenListVo.ListBean bookItem;
    private EditText peopleNumEdit;
    // 图片所保存地址
    private String photoPath = "";
    /**
     * Return address id, filled only by AddressReceiver; checkInput refuses to submit while it is
     * empty.
     */
    private String addressId = "";
    private final int REQUEST_ADDRESS = 10001;
    /**
     * Guards against a second submission while the upload and save chain runs; set from checkInput
     * and cleared on every success or failure branch of the chain.
     */
    boolean isSubmitting = false;
    /**
     * Receives ticks from the playback countdown Timer, which runs on its own thread, so that the
     * text view is only changed on the main thread.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Countdown reached zero: stop the Timer and put the full clip duration back on
                // the label.
                case 0:
                    {
                        countdownTimer.cancel();
                        countdownTimer = null;
                        voiceTimeText.setText(new TimeFormatter().format(voiceDurationSeconds));
                        break;
                    }
                // Ordinary tick: show the seconds still left to play.
                case 1:
                    voiceTimeText.setText(new TimeFormatter().format(countdownSeconds));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared UploadUtil instance used only for the voice file; its result comes back through the
     * listener set in uploadVoice.
     */
    private UploadUtil uploader = UploadUtil.getInstance();
    /**
     * Start from the location cached in AppUtil when the screen is created; a publish-location
     * result in onActivityResult replaces both values.
     */
    private double latitude = AppUtil.latitude;
    private double longitude = AppUtil.longitude;
    /* 上传图片 */
    private StringBuffer imageUrlBuffer = new StringBuffer();
    private int MSG_SAVE_SUCCESS = 0;
    private int MSG_SAVE_FAILED = 1;
    private final int MSG_PENDING = 1;
    /* 上传的图片，资源有效路径 */
    private String uploadedImages = "";
    /**
     * Drives the submit chain on the main thread: 1 means images are uploaded and the drift can be
     * saved, 2 means the image server returned an HTML page, 3 means the voice upload has
     * answered.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // uploadedImages has just been set by uploadImages, so the save request includes
                // the image URLs.
                case 1:
                    saveDrift(uploadedImages);
                    break;
                // Image upload failed, so the spinner is closed and isSubmitting is cleared so the
                // user can press the button again.
                case 2:
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                    isSubmitting = false;
                    break;
                // Voice upload answered; the reply waits in uploadResponse for
                // handleVoiceUploadResult to read.
                case 3:
                    handleVoiceUploadResult();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };
    /**
     * Final outcome of the save request: 0 is success and 1 is failure, matching MSG_SAVE_SUCCESS
     * and MSG_SAVE_FAILED.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // On success send a broadcast with the action collection, then close this screen.
                case 0:
                    {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("collection");
                        sendBroadcast(intent);
                        finish();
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
    /* 标记是否可以进行录音操作 */
    private boolean canStartRecord = true;
    /**
     * Name of the clip file under external storage, set each time startRecording runs; the delete,
     * upload and play paths all rebuild the same File from it.
     */
    private String recordFileName = "";
    /* 剩余录音时长 */
    private float remainingSeconds = 60.0F;
    /**
     * 执行录音时的线程执行的Runnable，计时并获取音量
     */
    private Runnable recordTask = new Runnable() {
        // Created when the activity is built, on the main thread, so its messages from the
        // recording thread are handled there: 0 means the maximum length was reached and 1 means
        // refresh the volume image and remaining time.
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Only acts while still recording, because the loop below may post this
                    // message again before the state changes; the first message stops recording
                    // and later ones fall through.
                    case 0:
                        // 达到最长录音时长，自动停止
                        if (recordState == STATE_RECORDING) {
                            recordState = STATE_STOPPED;
                            if (recordDialog.isShowing()) {
                                recordDialog.dismiss();
                            }
                            hasVoice = true;
                            canStartRecord = false;
                            // Rounds to the nearest second: 59.6 s gives (int) 60.1 = 60 and 3.4 s
                            // gives (int) 3.9 = 3.
                            voiceLength = (int) (recordSeconds + 0.5);
                            voiceDurationSeconds = voiceLength;
                            countdownSeconds = voiceLength;
                            voiceTimeLayout.setVisibility(View.VISIBLE);
                            voiceTimeText.setText(new TimeFormatter().format(voiceLength));
                            try {
                                audioRecorder.stop();
                                amplitude = 0.0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A clip shorter than one second is thrown away: showTooShortToast
                            // hides the voice row and clears hasVoice, and the state returns to
                            // idle.
                            if (recordSeconds < 1.0) {
                                showTooShortToast();
                                recordState = STATE_IDLE;
                            }
                        }
                        break;
                    case 1:
                        updateVolume();
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void run() {
            // Resets the shared counters at the start of each recording, so the dialog counts down
            // from 60 again.
            recordSeconds = 0.0F;
            remainingSeconds = 60.0F;
            while (recordState == STATE_RECORDING) {
                // Once 60 s have passed the loop stops sleeping and asks the UI handler to stop;
                // the loop ends when that handler sets recordState to stopped. A maxRecordSeconds
                // of 0 would turn the limit off.
                if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
                    uiHandler.sendEmptyMessage(0);
                    continue;
                }
                try {
                    // Time is counted by sleep steps rather than a clock: each 200 ms pass adds
                    // 0.2 s, so five passes are one second.
                    Thread.sleep(200L);
                    recordSeconds += 0.2;
                    remainingSeconds -= 0.2;
                    // Checked again after the sleep because a touch event may have stopped the
                    // recorder while this thread was asleep; reading amplitude from a stopped
                    // recorder is skipped.
                    if (recordState == STATE_RECORDING) {
                        amplitude = audioRecorder.getAmplitude();
                        uiHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the spinner and bookItem must exist before initTopBar and showBookInfo
        // use them, and views must be bound before the receiver can write addressChooseText.
        super.onCreate(savedInstanceState);
        setContentView(com.jaldatia.R.layout.activity_drifting_setting);
        activity = this;
        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressDialog = DialogHelper.createSpinnerDialog(activity, "\u53d1\u5e03\u4e2d\u00b7\u00b7\u00b7", true);
        // A missing extra leaves bookItem null, and showBookInfo then fails at once on its first
        // getter.
        bookItem = (PiaoYiBenListVo.ListBean) getIntent().getSerializableExtra("listEntity");
        // Probes the microphone once at start-up; if that fails, pressing the record button only
        // shows a permission toast.
        if (isRecordAvailable()) {
            canRecord = true;
        } else {
            canRecord = false;
        }
        initTopBar();
        initViews();
        showBookInfo(bookItem);
        registerAddressReceiver();
    }

    private void initTopBar() {
        TextView titleText = (TextView) findViewById(com.jaldatia.R.id.top_bar_content);
        Button nextButton = (Button) findViewById(com.jaldatia.R.id.top_bar_next);
        titleText.setText("");
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText("");
        findViewById(com.jaldatia.R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown before the input check; checkInput dismisses it itself on
                // each failure branch.
                progressDialog.show();
                if (isSubmitting) {
                    ToastUtil.showShort(getApplication(), "\u6b63\u5728\u4fdd\u5b58,\u8bf7\u7a0d\u7b49");
                    return;
                }
                // isSubmitting becomes true only when the address id and the content are both
                // present, which also blocks a second press until the chain ends.
                isSubmitting = checkInput();
                if (isSubmitting) {
                    // With a clip the voice goes first, and handleVoiceUploadResult continues with
                    // images and the save; without one, no photos means saving at once.
                    if (hasVoice) {
                        uploadVoice();
                    } else if (SelectPicAdapter.selectedPaths.size() == 0) {
                        saveDrift(uploadedImages);
                    } else {
                        // Compression reads and writes files, so it runs on a new thread;
                        // uploadImages then reports back through uploadHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                compressImages();
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Shows the book cover from its thumbnail URL, or a default drawable when there is none, plus
     * the title or a blank label.
     */
    private void showBookInfo(PiaoYiBenListVo.ListBean bean) {
        ImageView coverImage = (ImageView) findViewById(com.jaldatia.R.id.img_book_cover);
        TextView titleText = (TextView) findViewById(com.jaldatia.R.id.tv_title);
        if (!DataUtil.isEmpty(bean.getThumbnailPath())) {
            ImageLoader2.displayImage(bean.getThumbnailPath(), coverImage, ImageLoader2.DEFAULT_OPTIONS);
        } else {
            coverImage.setImageResource(com.jaldatia.R.drawable.pic_default_book);
        }
        if (!DataUtil.isEmpty(bean.getTitle())) {
            titleText.setText(bean.getTitle());
        } else {
            titleText.setText("");
        }
    }

    /**
     * Binds the form views, sizes the photo strip and voice buttons from the add-icon bitmap, and
     * wires up every click and touch listener on the screen.
     */
    private void initViews() {
        RelativeLayout addressChooseLayout = (RelativeLayout) findViewById(com.jaldatia.R.id.rel_address_choose);
        addressInfoText = (TextView) findViewById(com.jaldatia.R.id.tv_address_info);
        addressChooseText = (TextView) findViewById(com.jaldatia.R.id.tv_address_choose);
        peopleNumEdit = (EditText) findViewById(com.jaldatia.R.id.edit_peoplenum);
        dayNumEdit = (EditText) findViewById(com.jaldatia.R.id.edit_date_num);
        contentEdit = (EmojiconEditText) findViewById(com.jaldatia.R.id.make_dirfting_content);
        // Both drawables are decoded only to read their pixel sizes; no image is shown from these
        // bitmaps.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.jaldatia.R.drawable.img_relase_add);
        int deleteHeight = BitmapFactory.decodeResource(getResources(), com.jaldatia.R.drawable.img_relase_del).getHeight();
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        picRecyclerView = (RecyclerView) findViewById(com.jaldatia.R.id.pic_dirfting_horizontal);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(manager);
        imageAdapter = new ImageAdapter();
        picRecyclerView.setAdapter(imageAdapter);
        ViewGroup.LayoutParams layoutParams = picRecyclerView.getLayoutParams();
        // The strip is tall enough for a half-size tile plus the delete icon height; for example a
        // 200 px add icon and a 40 px delete icon give 100 + 40 = 140 px.
        layoutParams.height = imageHeight / 2 + deleteHeight;
        picRecyclerView.setLayoutParams(layoutParams);
        voiceTimeLayout = (RelativeLayout) findViewById(com.jaldatia.R.id.rel_lu_time);
        ImageView recordButton = (ImageView) findViewById(com.jaldatia.R.id.img_voice_yiben);
        ImageView playButton = (ImageView) findViewById(com.jaldatia.R.id.item_drifting_voice);
        ImageView deleteVoiceButton = (ImageView) findViewById(com.jaldatia.R.id.item_voice_del);
        voiceTimeText = (TextView) findViewById(com.jaldatia.R.id.tv_time_voice);
        ViewGroup.LayoutParams recordParams = recordButton.getLayoutParams();
        recordParams.height = imageHeight / 2;
        recordParams.width = imageWidth / 2;
        recordButton.setLayoutParams(recordParams);
        ViewGroup.LayoutParams playParams = playButton.getLayoutParams();
        playParams.height = imageHeight / 2;
        playParams.width = imageWidth / 2;
        playButton.setLayoutParams(playParams);
        // Runs before every draw of the time label and moves it up by its own height and right by
        // a quarter of the add icon width, so it sits over the play button; returning true lets
        // the draw go ahead.
        voiceTimeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = voiceTimeText.getHeight();
                int heightDip = AppUtil.pxToDp(activity, height);
                int leftDip = AppUtil.pxToDp(activity, imageWidth / 2 / 2);
                // The height goes px to dp and back to px so that the negative top margin matches
                // the label's measured height in the unit setMargins2 takes.
                AppUtil.setMargins2(voiceTimeText, leftDip, -AppUtil.dpToPx(activity, heightDip), 0, 0);
                return true;
            }
        });
        // All record logic is in onTouch, which returns false, so the view's own touch handling
        // still runs.
        recordButton.setOnTouchListener(this);
        ((RelativeLayout) findViewById(com.jaldatia.R.id.rel_address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location picker; its answer comes back in onActivityResult under
                // REQUEST_ADDRESS.
                CurrentAddrActivity.start(activity, REQUEST_ADDRESS);
            }
        });
        addressChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return-address popup does not call back directly; the chosen address arrives
                // later as a broadcast to AddressReceiver.
                new GoodsAddrPopup(activity, addressChooseLayout, "", "漂流设置");
            }
        });
        deleteVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("").setCancelable(false)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming delete puts the voice state back to the start: recording is
                        // allowed again, the row is hidden, the file is removed and any playback
                        // is stopped.
                        canStartRecord = true;
                        hasVoice = false;
                        voiceTimeText.setText("00:00");
                        voiceTimeLayout.setVisibility(View.GONE);
                        new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").delete();
                        stopPlaying();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                builder.create();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping does nothing until a clip exists; while playing, a tap stops playback
                // and shows the full length again.
                if (hasVoice) {
                    if (isPlayingVoice) {
                        stopPlaying();
                        voiceTimeText.setText(new TimeFormatter().format(voiceDurationSeconds));
                    } else {
                        // The countdown begins at the full duration, and the first tick fires at
                        // once, so a 5 s clip shows 4, 3, 2, 1, 0, and the next tick cancels the
                        // Timer and restores 5.
                        countdownSeconds = voiceDurationSeconds;
                        isPlayingVoice = true;
                        countdownTimer = new Timer();
                        // 每秒刷新一次剩余播放时长
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (countdownSeconds != 0) {
                                    countdownSeconds--;
                                    countdownHandler.sendEmptyMessage(1);
                                } else {
                                    countdownHandler.sendEmptyMessage(0);
                                }
                            }
                        }, 0L, 1000L);
                        playVoice(getRecordFilePath());
                    }
                }
            }
        });
    }

    /**
     * Sends the recorded file with the field name voice; the server reply is stored in
     * uploadResponse and passed on by message 3, so it is read on the main thread.
     */
    private void uploadVoice() {
        uploader.uploadFile(getRecordFile(), "voice", "http://api.driftbook.example/userCenter/upload/uploadFeedVoice.do?", null);
        uploader.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                uploadResponse = message;
                uploadHandler.sendEmptyMessage(3);
            }

            @Override
            public void initUpload(int fileSize) {}

            @Override
            public void onUploadProcess(int uploadSize) {}
        });
    }

    /**
     * On leaving the screen the shared photo list is emptied so the next screen starts with no
     * selection, the receiver is unregistered, and a kept clip file is deleted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPicAdapter.selectedPaths.clear();
        unregisterReceiver(addressReceiver);
        if (hasVoice) {
            new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").delete();
        }
    }

    /**
     * Playback is stopped whenever the screen is hidden, so audio and the countdown Timer do not
     * outlive it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
    }

    /**
     * Can be called in any state: it releases the player only if one exists, and it restores the
     * label only if a countdown was running.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlayingVoice = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            voiceTimeText.setText(new TimeFormatter().format(voiceDurationSeconds));
        }
    }

    /**
     * Checks the return address first and then the text content; on the first missing field it
     * closes the spinner, shows a toast and returns false.
     */
    private boolean checkInput() {
        if (DataUtil.isEmpty(addressId)) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "\u8bf7\u586b\u5199\u56de\u6f02\u5730\u5740!");
            return false;
        }
        if (DataUtil.isEmpty(contentEdit.getText().toString())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "");
            return false;
        }
        return true;
    }

    // 发布数据的请求
    private void saveDrift(String images) {
        // Builds the book fields as one map; a Number such as latitude is written as a JSON number
        // and the edit-box values as strings.
        HashMap bizParams = new HashMap<>();
        bizParams.put("latitude", latitude);
        bizParams.put("longitude", longitude);
        bizParams.put("sbookId", bookItem.getSbookId());
        bizParams.put("statusCode", 1);
        bizParams.put("lendPersonId", AppCache.getUserId());
        bizParams.put("addrId", addressId);
        // pubAddress is sent only when a publish location was chosen; otherwise the server gets
        // only the coordinates.
        if (isPubAddress) {
            bizParams.put("pubAddress", addressInfoText.getText().toString());
        }
        if (!DataUtil.isEmpty(dayNumEdit.getText().toString().trim())) {
            bizParams.put("dayNum", dayNumEdit.getText().toString().trim());
        }
        if (!DataUtil.isEmpty(peopleNumEdit.getText().toString().trim())) {
            bizParams.put("personNum", peopleNumEdit.getText().toString().trim());
        }
        List bizList = new ArrayList<>();
        bizList.add(bizParams);
        String bizJson = new Gson().toJson(bizList);
        // 去掉数组的方括号
        String bizParms = bizJson.substring(1, bizJson.length() - 1);
        HashMap recommendParams = new HashMap<>();
        recommendParams.put("content", contentEdit.getText().toString());
        if (!DataUtil.isEmpty(images)) {
            recommendParams.put("imgs", images);
        }
        if (hasVoice) {
            recommendParams.put("voice", voiceUrl);
            recommendParams.put("voiceLength", voiceLength);
        }
        List recommendList = new ArrayList<>();
        recommendList.add(recommendParams);
        String recommendJson = new Gson().toJson(recommendList);
        String recommend = recommendJson.substring(1, recommendJson.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        params.put("recommend", recommend);
        // Both JSON texts are sent as form fields bizParms and recommend in one POST; the reply is
        // handled on the callback below.
        HttpHelper.post(activity, "http://api.driftbook.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", params,
                new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: resultHandler closes the spinner, and the flag is cleared so
                // the user can submit again.
                resultHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                isSubmitting = false;
            }

            // Clears the submit flag before reading the reply, so it is cleared even if the reply
            // is empty or cannot be parsed; in those cases nothing else happens.
            public void handleResponse(String result) {
                isSubmitting = false;
                if (!DataUtil.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        // errcode 0 is success and goes through resultHandler to finish the
                        // screen; any other code shows the server's errmsg and keeps the form
                        // open.
                        if (errcode == 0) {
                            resultHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (Exception e) {}
                }
            }
        });
    }

    // 压缩所选图片后上传
    private void compressImages() {
        // Runs on a worker thread and builds a new list of compressed copies in the same order as
        // the selection, leaving the shared list unchanged; the Log calls only trace each path.
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            Log.e("selectPicPaths" + i, SelectPicAdapter.selectedPaths.get(i));
            // Each selected path is replaced by the path ImageLoader2 returns for its compressed
            // copy, and that copy is what gets uploaded.
            String path = ImageLoader2.compressImage(SelectPicAdapter.selectedPaths.get(i), 480, 600);
            Log.e("imgpath" + i, path);
            list.add(path);
            Log.e("list" + i, (String) list.get(i));
        }
        uploadImages(list);
    }

    /**
     * Uploads all compressed files in one call; an empty or null list makes no request and sends
     * no message at all.
     */
    private void uploadImages(List<String> list) {
        if (list != null && list.size() != 0) {
            HttpUtil.upLoadFiles(list, "book/share/recommend", new HttpUtil.OnPostListener() {
                @Override
                public void onSuccess(String result) {
                    isSubmitting = false;
                    // A reply that starts with <!DOCTYPE once line breaks are removed is an HTML
                    // page rather than the JSON array of URLs, so it is treated as a failure.
                    if (!result.replaceAll("\r|\n", "").startsWith("<!DOCTYPE")) {
                        Log.e("", "jsonData==" + result.toString());
                        List urls = (List) JSON.parse(result);
                        if (urls != null && urls.size() > 0) {
                            // 图片地址以 "_" 连接
                            imageUrlBuffer.setLength(0);
                            // Joins the returned URLs with _ and no trailing separator: [a, b, c]
                            // becomes a_b_c.
                            for (int i = 0; i < urls.size(); i++) {
                                if (i == urls.size() - 1) {
                                    imageUrlBuffer.append((String) urls.get(i));
                                } else {
                                    imageUrlBuffer.append((String) urls.get(i) + "_");
                                }
                            }
                            // Stored in a field because uploadHandler message 1 takes no data and
                            // saveDrift reads it from there.
                            uploadedImages = imageUrlBuffer.toString();
                            uploadHandler.sendEmptyMessage(1);
                        }
                    } else {
                        uploadHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure() {
                    isSubmitting = false;
                    resultHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Continues the submit chain after the voice upload: on errcode 0 it keeps voicePath for
     * saveDrift and then saves or uploads photos just as the top-bar button does.
     */
    private void handleVoiceUploadResult() {
        if (!isNullOrEmpty(uploadResponse)) {
            try {
                JSONObject object = new JSONObject(uploadResponse);
                // errcode is read with getString, so both a numeric 0 and the string "0" from the
                // server match.
                if ("0".equals(object.getString("errcode"))) {
                    voiceUrl = object.getString("voicePath");
                    // Images already uploaded in an earlier try are reused and not compressed
                    // again.
                    if (!DataUtil.isEmpty(uploadedImages)) {
                        saveDrift(uploadedImages);
                    } else if (SelectPicAdapter.selectedPaths.size() == 0) {
                        saveDrift(uploadedImages);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                compressImages();
                            }
                        }).start();
                    }
                } else {
                    progressDialog.dismiss();
                    isSubmitting = false;
                    Toast.makeText(activity, object.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A reply that is not JSON or lacks a field ends the chain through the failure
                // message.
                isSubmitting = false;
                resultHandler.sendEmptyMessage(MSG_SAVE_FAILED);
            }
        } else {
            progressDialog.dismiss();
            isSubmitting = false;
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True for null or a zero-length string; whitespace is not treated as empty.
     */
    public boolean isNullOrEmpty(String text) {
        if (text == null) {
            return true;
        }
        if ("".equals(text)) {
            return true;
        }
        return false;
    }

    /**
     * Only RESULT_OK is handled. Codes 1 and 3 come from the gallery grid and the photo viewer,
     * which change the shared list, so the strip is refreshed; 2 is the camera; REQUEST_ADDRESS is
     * the location picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode != REQUEST_ADDRESS) {
                switch (requestCode) {
                    case 1:
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // The camera photo is added only if there is still room and the file was
                        // really written, because a cancelled capture can still leave photoPath
                        // set.
                        if (SelectPicAdapter.selectedPaths.size() < MAX_PHOTOS && new File(photoPath).exists()) {
                            SelectPicAdapter.selectedPaths.add(photoPath);
                            imageAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        imageAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } else {
                // The location picker reports whether a place was chosen; if not, the location
                // label is cleared and the old coordinates are kept.
                isPubAddress = data.getBooleanExtra("isAddress", false);
                if (isPubAddress) {
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                    String address = data.getStringExtra("address");
                    addressInfoText.setText(address);
                } else {
                    addressInfoText.setText("");
                }
            }
        }
    }

    /**
     * Called by SelectPicPopup; from Android 6 on, the camera permission is requested first, and
     * takePhoto runs from onRequestPermissionsResult once it is granted.
     */
    @Override
    public void onTakeSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 222);
                return;
            }
            takePhoto();
        } else {
            takePhoto();
        }
    }

    /**
     * Maps the permission request codes back to their actions: 222 opens the camera,
     * REQUEST_GALLERY_PERMISSION opens the grid, and any other code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 222) {
            if (requestCode != REQUEST_GALLERY_PERMISSION) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(activity, 1);
            } else {
                ToastUtil.showShort(activity, "");
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            Toast.makeText(activity,
                    "\u5f88\u9057\u61be\u4f60\u628a\u76f8\u673a\u6743\u9650\u7981\u7528\u4e86\u3002\u8bf7\u52a1\u5fc5\u5f00\u542f\u76f8\u673a\u6743\u9650\u4eab\u53d7\u6211\u4eec\u63d0\u4f9b\u7684\u670d\u52a1\u5427\u3002",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A name built from the current time in milliseconds gives each shot its own file, so a
        // new photo does not overwrite an earlier one.
        photoPath = AppPaths.IMAGE_DIR + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        // Checks that some app can handle the capture intent before launching it, otherwise
        // startActivityForResult would throw; the result comes back under request code 2.
        if (ImageLoader2.getCameraIntent(photoPath).resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.getCameraIntent(photoPath), 2);
        } else {
            ToastUtil.showShort(activity, com.jaldatia.R.string.takepic_not_found);
        }
    }

    /**
     * Called by SelectPicPopup; the gallery grid opens with request code 1 once storage write
     * permission is held, or after it is granted.
     */
    @Override
    public void onLocalSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(activity, 1);
            } else {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_GALLERY_PERMISSION);
            }
        } else {
            ImageGridActivity.start(activity, 1);
        }
    }

    /**
     * The only entry point shown; the book must be Serializable to travel as the listEntity extra
     * that onCreate reads back.
     */
    public static void start(Activity activity, PiaoYiBenListVo.ListBean bean) {
        Intent intent = new Intent(activity, DriftingSettingActivity.class);
        intent.putExtra("listEntity", bean);
        activity.startActivity(intent);
    }

    /**
     * 地址选择的回调
     */
    @Override
    public void onChoose(boolean isPubAddress) {
        // Callback from AddressChoosePopup: choosing to publish shows the cached city name;
        // otherwise the label is cleared.
        this.isPubAddress = isPubAddress;
        if (this.isPubAddress) {
            addressInfoText.setText(AppUtil.city);
        } else {
            addressInfoText.setText("");
        }
    }

    /**
     * Listens for the action DriftingSettingActivity, and as it is not exported, only broadcasts
     * from inside the app reach it.
     */
    private void registerAddressReceiver() {
        addressReceiver = new AddressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DriftingSettingActivity");
        registerReceiver(addressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    // 试着开始录音，以判断是否有录音权限
    public boolean isRecordAvailable() {
        // Probes the mic by starting a real AudioRecord with the static settings; the buffer size
        // is the minimum the platform reports for them.
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord record = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            canRecord = false;
        }
        // 3 is AudioRecord's recording state; anything else means the start did not take, usually
        // because permission is missing, and the method returns false.
        if (record.getRecordingState() != 3) {
            return false;
        }
        record.stop();
        record.release();
        return true;
    }

    /**
     * Handles press-and-hold recording: down starts a new clip, up or cancel ends it, and a drag
     * over 100 px also ends it; every stopped clip under one second is discarded.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing again while a clip exists discards it, so each press records from
                // scratch.
                if (hasVoice) {
                    canStartRecord = true;
                    hasVoice = false;
                    voiceTimeText.setText("00:00");
                    voiceTimeLayout.setVisibility(View.GONE);
                    new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").delete();
                    stopPlaying();
                }
                // canStartRecord is false only after a valid clip, but the block above has just
                // reset it, so a new recording can start here.
                if (canStartRecord) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // The break skips the permission toast, which only shows when the start-up
                    // probe failed.
                    if (canRecord) {
                        startRecording();
                        break;
                    }
                    ToastUtil.showShort(activity, "\u8bf7\u5f00\u542f\u5e94\u7528\u5f55\u97f3\u6743\u9650");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stops only a recording this press started; an up event with nothing recording
                // does nothing.
                if (canStartRecord && recordState == STATE_RECORDING) {
                    recordState = STATE_STOPPED;
                    try {
                        if (recordDialog.isShowing()) {
                            recordDialog.dismiss();
                        }
                        audioRecorder.stop();
                        amplitude = 0.0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    amplitude = 0.0;
                    // Under one second, measured in 0.2 s steps, the file is deleted and the state
                    // goes back to idle rather than stopped.
                    if (recordSeconds < minRecordSeconds) {
                        showTooShortToast();
                        recordState = STATE_IDLE;
                        new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").delete();
                        break;
                    }
                    hasVoice = true;
                    canStartRecord = false;
                    // Same rounding as the time-limit path: 2.6 s becomes 3 and 2.4 s becomes 2,
                    // and that whole-second value seeds the label and the countdown.
                    voiceLength = (int) (recordSeconds + 0.5);
                    voiceTimeLayout.setVisibility(View.VISIBLE);
                    voiceTimeText.setText(new TimeFormatter().format(voiceLength));
                    voiceDurationSeconds = voiceLength;
                    countdownSeconds = voiceLength;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                {
                    // Coordinates are relative to the record button, as in ACTION_DOWN, so the 100
                    // px check measures movement from the spot first touched.
                    float moveY = event.getY();
                    float moveX = event.getX();
                    // 移出按钮区域则结束录音
                    if (!(Math.abs(touchStartY - moveY) > 100.0F) && !(Math.abs(touchStartX - moveX) > 100.0F)
                            || !canStartRecord || recordState != STATE_RECORDING) {
                        // Nothing to do while the finger stays within 100 px on both axes, or when
                        // no recording from this press is running.
                        break;
                    }
                    // Dragging away ends the clip the same way as lifting the finger: a short clip
                    // is discarded and a longer one is kept.
                    recordState = STATE_STOPPED;
                    try {
                        if (recordDialog.isShowing()) {
                            recordDialog.dismiss();
                        }
                        audioRecorder.stop();
                        amplitude = 0.0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    amplitude = 0.0;
                    if (recordSeconds < minRecordSeconds) {
                        showTooShortToast();
                        recordState = STATE_IDLE;
                        new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").delete();
                        break;
                    }
                    hasVoice = true;
                    canStartRecord = false;
                    voiceLength = (int) (recordSeconds + 0.5);
                    voiceTimeLayout.setVisibility(View.VISIBLE);
                    voiceTimeText.setText(new TimeFormatter().format(voiceLength));
                    voiceDurationSeconds = voiceLength;
                    countdownSeconds = voiceLength;
                    break;
                }
            default:
                break;
        }
        // Returning false does not consume the event, so the view can still handle it.
        return false;
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Ignores a second start while already recording; the state is set before the thread
        // starts, because its loop runs only while recordState is recording.
        if (recordState != STATE_RECORDING) {
            recordFileName = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
            audioRecorder = new AudioRecorder(recordFileName);
            recordState = STATE_RECORDING;
            showRecordDialog();
            try {
                audioRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The timing thread starts after the recorder, so the first amplitude read comes about
            // 200 ms after recording begins.
            startRecordThread();
        }
    }

    /**
     * Same location as the other File uses of recordFileName; upload and playback therefore use
     * the file the recorder wrote.
     */
    private File getRecordFile() {
        return new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "");
    }

    private String getRecordFilePath() {
        return new File(Environment.getExternalStorageDirectory(), "" + recordFileName + "").getAbsolutePath();
    }

    /**
     * A new Thread is made each time because a Thread can be started only once; the Runnable
     * itself is reused.
     */
    private void startRecordThread() {
        recordThread = new Thread(recordTask);
        recordThread.start();
    }

    // 根据音量显示不同的图片
    private void updateVolume() {
        // Shows whole seconds left, cut down rather than rounded: 59.8 shows as 59.
        recordTimeText.setText("" + (int) remainingSeconds + "");
        // Chooses one of nine volume images by amplitude band; a value exactly on a band edge,
        // such as 200 or 400, fits no branch and leaves the previous image.
        if (amplitude < 200.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now1);
        } else if (amplitude > 200.0 && amplitude < 400.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now2);
        } else if (amplitude > 400.0 && amplitude < 800.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now3);
        } else if (amplitude > 800.0 && amplitude < 1600.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now4);
        } else if (amplitude > 1600.0 && amplitude < 3200.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now5);
        } else if (amplitude > 3200.0 && amplitude < 7000.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now6);
        } else if (amplitude > 7000.0 && amplitude < 12000.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now7);
        } else if (amplitude > 12000.0 && amplitude < 16000.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now8);
        } else if (amplitude > 16000.0) {
            volumeImage.setImageResource(com.jaldatia.R.drawable.img_voice_now9);
        }
    }

    /**
     * Built fresh on each recording so the volume image and time label updateVolume writes to
     * belong to the dialog now on screen.
     */
    private void showRecordDialog() {
        recordDialog = new Dialog(activity, com.jaldatia.R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(com.jaldatia.R.layout.piaoyiben_dialog);
        volumeImage = (ImageView) recordDialog.findViewById(com.jaldatia.R.id.dialog_img);
        recordTimeText = (TextView) recordDialog.findViewById(com.jaldatia.R.id.tv_luyin_time);
        recordDialog.show();
    }

    // 录音时间太短的提示
    private void showTooShortToast() {
        // Besides the toast, this resets the voice state so the next press can record and the
        // empty row stays hidden.
        canStartRecord = true;
        hasVoice = false;
        voiceTimeLayout.setVisibility(View.GONE);
        Toast toast = new Toast(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        ImageView iconView = new ImageView(activity);
        iconView.setImageResource(com.jaldatia.R.drawable.voice_to_short);
        TextView messageView = new TextView(activity);
        messageView.setText("\u65f6\u95f4\u592a\u77ed   \u5f55\u97f3\u5931\u8d25");
        messageView.setTextSize(14.0F);
        messageView.setTextColor(Color.WHITE);
        layout.addView(iconView);
        layout.addView(messageView);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(com.jaldatia.R.drawable.record_bg);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Playback prepares synchronously from the file path; if any step throws, the error is only
     * logged while the countdown already started by the caller keeps running.
     */
    public void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When playback ends normally the player is released and the countdown stopped, the
            // same as a manual stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    stopPlaying();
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

    //广播接收者(回漂地址选择)
    private class AddressReceiver extends BroadcastReceiver {
        /**
         * Gets the return address chosen in GoodsAddrPopup: the id is kept for checkInput and
         * saveDrift, and the text is shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            addressId = intent.getStringExtra("addressId");
            addressChooseText.setText(intent.getStringExtra("address"));
        }
    }

    //图片选择区域
    private class ImageAdapter extends RecyclerView.Adapter {
        /**
         * Shows one tile per selected photo plus a trailing add tile, all read from the static
         * SelectPicAdapter.selectedPaths, so any screen that changes that list must be followed by
         * notifyDataSetChanged here.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Inflates a tile and looks up its two image views once, so binding does not search the
         * view tree again.
         */
        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(com.jaldatia.R.layout.release_foot_img, parent, false);
            ImageHolder holder = new ImageHolder(view);
            holder.image = (ImageView) view.findViewById(com.jaldatia.R.id.item_footimg_image);
            holder.deleteButton = (ImageView) view.findViewById(com.jaldatia.R.id.item_footimg_del);
            return holder;
        }

        /**
         * Every tile is set to half the add-icon size, and the delete icon stays hidden on this
         * screen.
         */
        public void bindHolder(ImageHolder holder, int position) {
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.height = imageHeight / 2;
            layoutParams.width = imageWidth / 2;
            holder.image.setLayoutParams(layoutParams);
            holder.deleteButton.setVisibility(View.GONE);
            // 最后一项为添加按钮，满 9 张时隐藏
            if (position == SelectPicAdapter.selectedPaths.size()) {
                holder.image.setImageResource(com.jaldatia.R.drawable.img_relase_add);
                // With nine photos the add tile is at position 9 and is hidden, which stops a
                // tenth from being chosen here.
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else if (SelectPicAdapter.selectedPaths.get(position).toLowerCase().startsWith("http")) {
                ImageLoader2.displayNetImage(SelectPicAdapter.selectedPaths.get(position), holder.image);
            } else {
                ImageLoader2.displayLocalImage(SelectPicAdapter.selectedPaths.get(position), null, holder.image);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.hideKeyboard(activity);
                    // The check runs at click time against the current list size, so the last tile
                    // opens the picture popup and any other tile opens the photo viewer with
                    // request code 3.
                    if (position == SelectPicAdapter.selectedPaths.size()) {
                        new SelectPicPopup(activity, picRecyclerView).setListener(activity);
                    } else {
                        PhotoActivity.start(activity, position, 3);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One more than the photo count, for the add tile; with an empty list only the add
            // tile shows.
            return SelectPicAdapter.selectedPaths.size() + 1;
        }

        /**
         * Plain holder whose two views are filled in by createHolder just after it is built.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView deleteButton;

            public ImageHolder(View view) {
                super(view);
            }
        }
    }
}
