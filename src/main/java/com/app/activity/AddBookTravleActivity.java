/*
 * Builds and publishes a post about a drifting book, made of text, up to nine pictures, an
 * optional voice clip of up to 60 seconds and a required location. Publishing is a chain of
 * callbacks: the voice file is uploaded first if there is one, then uploadHandler starts the
 * picture upload on a worker thread, and that upload's result leads to submitComment. On success,
 * submitComment closes the screen through finishHandler. Selected pictures live in the static
 * SelectPicAdapter.selectedPaths list, which PicAdapter draws and onDestroy clears. Recording is
 * tracked by recordState, isIdle, hasVoice and voiceEnabled, with a 200 ms ticking thread;
 * playback uses a MediaPlayer plus a one-second Timer feeding playHandler.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.app.dialog.SelectPicPopup;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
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
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.jaldatia.R;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the address-chooser and picture-source popup callbacks, so both popups report
 * straight back to this screen.
 */
public class AddBookTravleActivity extends BaseActivity implements View.OnClickListener, AddressChoosePopup.ChooseListener, SelectPicPopup.SelectPicListener {

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult. The address picker
     * uses the requestCode field (10001) and the camera permission uses the literal 222 instead.
     */
    private static final int REQUEST_EDIT_PIC = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final int REQUEST_PREVIEW_PIC = 3;
    private static final int REQUEST_PICK_PERMISSION = 333;
    /**
     * Cap on selected pictures. Once the list holds 9, the trailing add tile at position 9 is
     * hidden and further camera results are ignored.
     */
    public static final int maxPicCount = 9;
    private EmojiconEditText contentEditText;
    private RecyclerView picRecyclerView;
    private PicAdapter picAdapter;
    /**
     * Natural pixel size of the add-tile drawable, measured in initViews. Tiles and the voice
     * button are drawn at half of it.
     */
    private int imgWidth, imgHeight;
    private RelativeLayout voiceLayout;
    private TextView voiceTimeText, voiceOverTimeText, addressText;
    private ImageView voiceFootImg, voiceLeftImg, voiceStopImg;
    private PiaoYiBenListVo.ListBean bookBean;
    /**
     * Must equal the literal case 10001 in onActivityResult, which reads the address picker's
     * result.
     */
    private final int requestCode = 10001;
    /**
     * hasAddress gates publishing. voiceEnabled turns false when a recording starts and only
     * becomes true again after the clip is deleted or rejected as too short.
     */
    private boolean hasAddress, voiceEnabled = true;
    private ProgressDialog progressDialog;
    /**
     * Message codes for finishHandler: 0 means the server accepted the post, 1 means the request
     * failed.
     */
    private int successWhat = 0;
    private int failWhat = 1;
    private AddBookTravleActivity activity;
    /**
     * Runs on the main thread, so the network callbacks can close screens and dismiss the dialog
     * through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success, the book chooser screen is finished through its static instance so
                // the user does not return to it, and then this screen finishes.
                case 0:
                    progressDialog.dismiss();
                    if (DriftingChooseBookActivity.instance != null) {
                        DriftingChooseBookActivity.instance.finish();
                    }
                    AddBookTravleActivity.this.finish();
                    break;
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_travle);
        activity = this;
        // Created once and reused. It is shown when publishing starts and must be dismissed on
        // every path that ends the attempt.
        progressDialog = DialogHelper.createSpinnerDialog(activity, "发布中···", true);
        // Must be present because initViews reads its title straight away and submitComment reads
        // its ids.
        bookBean = (PiaoYiBenListVo.ListBean) getIntent().getSerializableExtra("listEntity");

        // The microphone is probed only here. A permission granted while this screen is open
        // therefore takes effect only the next time the screen is created.
        if (checkRecordAvailable()) {
            canRecord = true;
        } else {
            canRecord = false;
        }

        initTopBar();
        initViews();
    }

    private void initTopBar() {
        TextView topBarTitle = (TextView) findViewById(R.id.top_bar_content);
        topBarTitle.setText("");
        Button actionButton = (Button) findViewById(R.id.top_bar_next);
        actionButton.setText("");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBookTravleActivity.this.finish();
            }
        });
        // Publish button handler: it checks the text and address, then enters the upload chain at
        // the right step.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation, so each early return below has to
                // dismiss it.
                progressDialog.show();
                if (DataUtil.isEmpty(contentEditText.getText().toString())) {
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "");
                    return;
                }

                // A location is required. hasAddress is only set by the address picker result or
                // the onChoose popup callback.
                if (!hasAddress) {
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "");
                    return;
                }

                //	如果有语音则先上传语音，成功后回调再上传图片
                if (hasVoice) {
                    // Voice goes first; handleVoiceUpload continues with pictures or submission
                    // once the file is on the server.
                    uploadVoice();
                } else {//	如果没有语音则上传图片
                    //如果已经上传了图片 则直接上传评论
                    if (!DataUtil.isEmpty(uploadedImgPaths)) {
                        // A non-empty uploadedImgPaths means an earlier attempt already uploaded
                        // the pictures, so a retry skips that step.
                        submitComment();
                        //如果没有上传图片，则先上传图片
                    } else if (!DataUtil.isEmpty(SelectPicAdapter.selectedPaths)) {
                        // Compression and bitmap decoding in uploadPics happen off the main
                        // thread. The result comes back through uploadHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadPics();
                            }
                        }).start();
                        //如果 没有任何图片也没有语音，则直接上传
                    } else {
                        submitComment();
                    }
                }
            }
        });
    }

    private void initViews() {
        contentEditText = (EmojiconEditText) findViewById(R.id.make_foot_content);
        // The hint is built around the book's title.
        contentEditText.setHint("" + bookBean.getTitle() + "");
        picRecyclerView = (RecyclerView) findViewById(R.id.pic_foot_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(layoutManager);
        picAdapter = new PicAdapter();
        picRecyclerView.setAdapter(picAdapter);
        // Both icons are decoded only to measure them. For example, a 200 px add icon and a 40 px
        // delete icon give a 140 px list height.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_add);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_del);
        imgHeight = bitmap.getHeight();
        imgWidth = bitmap.getWidth();
        int imgHeight1 = bitmap1.getHeight();
        ViewGroup.LayoutParams params = picRecyclerView.getLayoutParams();
        params.height = (imgHeight / 2) + imgHeight1;
        picRecyclerView.setLayoutParams(params);

        addressText = (TextView) findViewById(R.id.tv_address_info);
        voiceFootImg = (ImageView) findViewById(R.id.img_voice_foot);
        voiceFootImg.setOnClickListener(this);
        ViewGroup.LayoutParams params1 = voiceFootImg.getLayoutParams();
        // The voice button is sized like a picture tile: half the add icon in each dimension.
        params1.height = imgHeight / 2;
        params1.width = imgWidth / 2;
        voiceFootImg.setLayoutParams(params1);
        voiceLayout = (RelativeLayout) findViewById(R.id.rel_voice);
        voiceLeftImg = (ImageView) findViewById(R.id.img_voice_left);
        voiceLeftImg.setOnClickListener(this);
        voiceTimeText = (TextView) findViewById(R.id.tv_voice_time);
        voiceOverTimeText = (TextView) findViewById(R.id.tv_voice_over_time);
        voiceStopImg = (ImageView) findViewById(R.id.img_voice_stop);
        voiceStopImg.setOnClickListener(this);

        RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.rel_address);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen location comes back in onActivityResult under request code 10001.
                CurrentAddrActivity.start(activity, requestCode);
            }
        });
    }

    /**
     * Sends the post once all uploads are done. The parameters form a single map, which is
     * serialized as a one-element JSON list and then trimmed to a bare object string sent as
     * bizParms.
     */
    private void submitComment() {
        HashMap<String, Object> commentParams = new HashMap<>();
        commentParams.put("personId", AppCache.getPersonId2());
        commentParams.put("content", contentEditText.getText().toString());
        commentParams.put("bookId", bookBean.getSbookId());
        commentParams.put("sharedId", bookBean.getDriftRecordId());
        commentParams.put("shareType", "1");
        // imgPath is sent only after a picture upload succeeded. It holds the server paths joined
        // by underscores.
        if (!DataUtil.isEmpty(uploadedImgPaths)) {
            commentParams.put("imgPath", uploadedImgPaths);
        }
        // resolution is always sent. It is empty when no pictures were uploaded, and otherwise
        // looks like "1080,1920_800,600" for two pictures.
        commentParams.put("resolution", picSizes.toString());
        // These coordinates start as AppUtil's values and are replaced by the address picker's
        // result.
        commentParams.put("longitude", longitude);
        commentParams.put("latitude", latitude);
        commentParams.put("positionName", addressText.getText().toString().trim());
        // The voice fields go only with a kept clip. voicePath is the server URL set by
        // handleVoiceUpload; voiceLength is the rounded number of seconds.
        if (hasVoice) {
            commentParams.put("voicePath", voicePath);
            commentParams.put("voiceLength", voiceLength);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(commentParams);
        String json = JSON.toJSONString(list);
        // Removes the outer brackets, turning [{...}] into {...}.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://api.example/userCenter/API/v3/bookDrift/saveFootShareComment.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure takes the failure branch of finishHandler, which dismisses
                // the spinner.
                finishHandler.sendEmptyMessage(failWhat);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // errcode 0 means accepted. A broadcast with this action goes to any
                        // registered receiver before the screen closes.
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.setAction("TakeBookTravleActivity");
                            sendBroadcast(intent);
                            finishHandler.sendEmptyMessage(successWhat);
                            ToastUtil.showShort(activity, errmsg);
                        } else {
                            // A rejection keeps the screen open with its content, so the user can
                            // publish again. Uploaded paths are kept for that retry.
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
     * Dispatches the three voice controls: the microphone button, the play/record indicator and
     * the stop/delete button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_voice_foot://语音点击事件

                // The keyboard is hidden so it does not cover the voice panel that is about to
                // appear.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘

                //如果允许录音并且，UI是空闲状态，则录音
                if (voiceEnabled && isIdle) {
                    // Recording starts only when no session is active (voiceEnabled) and no clip
                    // is kept (isIdle). This prevents a tap from overwriting an existing clip.
                    if (canRecord) {
                        // Disables the microphone until the session ends, clears any earlier clip
                        // flag and switches the panel to its recording look.
                        voiceEnabled = false;
                        hasVoice = false;
                        voiceLayout.setVisibility(View.VISIBLE);
                        voiceFootImg.setImageResource(R.drawable.img_voice_false);
                        voiceLeftImg.setImageResource(R.drawable.img_luyin_now);
                        voiceStopImg.setImageResource(R.drawable.img_voice_stop);
                        voiceOverTimeText.setText("录音过程，按右侧按钮可停止");
                        startRecording();
                    } else {
                        ToastUtil.showShort(activity, "请开启应用录音权限");
                    }

                }
                break;
            case R.id.img_voice_left://播放
                //如果已经成功录音，才允许播放语音
                if (hasVoice) {
                    // A second tap stops playback and restores the clip's full length in the
                    // label.
                    if (isPlaying) {
                        stopVoice();
                        voiceTimeText.setText("");
                        voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(totalVoiceSeconds));
                    } else {
                        // The countdown restarts from the clip's full length on every playback.
                        playRemainSeconds = totalVoiceSeconds;

                        isPlaying = true;
                        voiceTimeText.setText("");
                        playTimer = new Timer();
                        // The timer ticks on its own thread and fires first with no delay. A 5 s
                        // clip therefore shows 4 right away and reaches 0 after four more ticks,
                        // when message 0 cancels it.
                        playTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (playRemainSeconds != 0) {
                                    playRemainSeconds--;
                                    playHandler.sendEmptyMessage(1);
                                } else {
                                    playHandler.sendEmptyMessage(0);
                                }
                            }
                        }, 0, 1000);
                        // The file is rebuilt from voiceFileName, the same name used for upload
                        // and deletion.
                        playVoice(getVoicePath());
                    }
                }
                break;
            case R.id.img_voice_stop://停止录音
                // While isIdle is true this button stops a recording. Once a clip is kept, isIdle
                // is false and the same button deletes the clip after a confirmation.
                if (isIdle) {
                    if (recordState == stateRecording) {
                        // The state changes first so the ticking thread's loop sees it and exits.
                        recordState = stateStopped;
                        //	停止录音
                        try {
                            recorder.stop();
                            amplitude = 0;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        amplitude = 0;
                        // Clips shorter than minDuration (1 s) are discarded and their file is
                        // deleted, which makes recording available again.
                        if (recordSeconds < minDuration) {
                            //语音太短
                            showVoiceTooShort();
                            recordState = stateIdle;
                            File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                            file.delete();
                        } else {

                            hasVoice = true;
                            isIdle = false;
                            // Rounds to the nearest whole second: 4.6 s gives 5 and 4.4 s gives 4.
                            voiceLength = (int) (recordSeconds + 0.5);
                            voiceFootImg.setImageResource(R.drawable.img_voice_true);
                            voiceLeftImg.setImageResource(R.drawable.img_voice_wancheng);
                            voiceStopImg.setImageResource(R.drawable.img_relase_del);
                            voiceTimeText.setText("");
                            voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(voiceLength));
                            // Seeds the playback countdown and the total shown after playback.
                            playRemainSeconds = voiceLength;
                            totalVoiceSeconds = voiceLength;
                        }
                    }
                } else {
                    //  弹出删除语音确认框
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Confirming resets all voice flags so a new recording can start, and removes
                    // the local file. Cancelling leaves the clip untouched.
                    builder.setMessage("")
                            .setCancelable(false)
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //	点击确定，则直接删除语音
                                    voiceEnabled = true;
                                    isIdle = true;
                                    hasVoice = false;
                                    voiceFootImg.setImageResource(R.drawable.img_voice_false);
                                    voiceLayout.setVisibility(View.GONE);
                                    //	删除录音文件
                                    File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                                    file.delete();
                                }
                            })
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                    builder.create();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written by the upload callback and read on the main thread once message 2 reaches
     * uploadHandler.
     */
    String uploadResult;
    /**
     * Shared instance; its process listener is replaced on every voice upload.
     */
    UploadUtil uploader = UploadUtil.getInstance();

    /**
     * Uploads the recorded file under the form name "voice". When the upload finishes, the raw
     * server reply is stored and message 2 hands parsing to handleVoiceUpload on the main thread.
     */
    private void uploadVoice() {
        String voiceUploadPath = "https://api.example/userCenter/upload/uploadFeedVoice.do?";
        uploader.uploadFile(getVoiceFile(), "voice", voiceUploadPath, null);
        uploader.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                uploadResult = message;
                uploadHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Length of the kept clip in whole seconds, rounded from recordSeconds.
     */
    private int voiceLength;

    /**
     * Every upload, playback and deletion path builds this same path from voiceFileName, so moving
     * the file means changing all of them.
     */
    private File getVoiceFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
        return file;
    }

    private String getVoicePath() {
        File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
        return file.getAbsolutePath();
    }

    /**
     * Creates a new player for each playback. When playback completes, stopVoice releases the
     * player and stops the countdown. Errors are only logged.
     */
    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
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

    /**
     * Leaving the screen during a recording finishes it the same way the stop button does, so
     * capture does not continue in the background. Playback is then stopped as well.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //如果正在录音,UI还是录音状态 则停止之
        if (isIdle && recordState == stateRecording) {
            recordState = stateStopped;
            //	停止录音
            try {
                recorder.stop();
                amplitude = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
            amplitude = 0;
            // Applies the same 1 s minimum as the stop button.
            if (recordSeconds < minDuration) {
                //语音太短
                showVoiceTooShort();
                recordState = stateIdle;
                File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                file.delete();
            } else {
                hasVoice = true;
                isIdle = false;
                // Rounded to the nearest second, as in the stop button path.
                voiceLength = (int) (recordSeconds + 0.5);
                voiceFootImg.setImageResource(R.drawable.img_voice_true);
                voiceLeftImg.setImageResource(R.drawable.img_voice_wancheng);
                voiceStopImg.setImageResource(R.drawable.img_relase_del);
                voiceTimeText.setText("");
                voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(voiceLength));
            }
        }
        //如果正在播放,则停止之
        stopVoice();
    }

    /**
     * Works when no player or timer exists, which lets onStop call it unconditionally. It releases
     * the player so a later playback can create a new one.
     */
    private void stopVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            // The label is reset to the full length only when a countdown was actually running.
            voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(totalVoiceSeconds));
        }
    }

    /**
     * selectedPaths is static, so it is cleared here to give the next post an empty picture list.
     * Only a kept clip's local file is deleted; a server copy is referred to by its URL.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectPicAdapter.selectedPaths.clear();
        //	如果已经录制，则删除语音文件
        if (hasVoice) {
            File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
            file.delete();
        }
    }

    /**
     * Server URL of the uploaded clip, sent in submitComment.
     */
    private String voicePath;

    /**
     * Parses the voice upload reply on the main thread. errcode is compared as the string "0". On
     * success it continues with pictures or submission, using the same branching as the publish
     * button.
     */
    private void handleVoiceUpload() {
        if (!isEmptyString(uploadResult)) {
            try {
                JSONObject object = new JSONObject(uploadResult);
                String errCode = object.getString("errcode");
                if ("0".equals(errCode)) {
                    voicePath = object.getString("voicePath");//上传成功返回的音频URL
                    //如果已经上传了图片 则直接上传评论
                    if (!DataUtil.isEmpty(uploadedImgPaths)) {
                        // Pictures from an earlier attempt are reused.
                        submitComment();
                        //如果没有上传图片，则先上传图片
                    } else if (!DataUtil.isEmpty(SelectPicAdapter.selectedPaths)) {
                        // Picture work moves to a worker thread, as in the publish button.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadPics();
                            }
                        }).start();
                        //如果没有任何图片，则直接上传
                    } else {
                        submitComment();
                    }
                } else {
                    // A server rejection shows the server's own message.
                    Toast.makeText(activity, object.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only for null or zero length; a string of only spaces counts as non-empty.
     */
    public boolean isEmptyString(String msg) {
        if (msg == null)
            return true;

        if ("".equals(msg))
            return true;

        return false;
    }

    /**
     * Runs on a worker thread. For each selected picture it writes a compressed copy of at most
     * 480x600 to upload. It also records the original's width and height in picSizes, joined as
     * "w,h" pairs separated by underscores.
     */
    private void uploadPics() {
        List<String> originImgPaths = new ArrayList<>();
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            Log.e("selectPicPaths" + i, SelectPicAdapter.selectedPaths.get(i));
            //将图片压缩到 480*600
            String imgpath = ImageLoader2.compressImage(SelectPicAdapter.selectedPaths.get(i), 480, 600);
            Log.e("imgpath" + i, imgpath);
            //向上传图队列中添加该图片,用于上传
            Bitmap bitmap = BitmapFactory.decodeFile(SelectPicAdapter.selectedPaths.get(i));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The underscore separator is left off after the last picture, so "1080,1920_800,600"
            // has no trailing "_".
            if (i == SelectPicAdapter.selectedPaths.size() - 1) {
                picSizes.append(width + "," + height);
            } else {
                picSizes.append(width + "," + height + "_");
            }
            originImgPaths.add(imgpath);
            Log.e("list" + i, originImgPaths.get(i));
        }
        // Compressed paths keep the order of selectedPaths, so server paths and resolutions line
        // up by index.
        uploadImages(originImgPaths);
    }

    /**
     * A null or empty list does nothing.
     */
    private void uploadImages(List<String> originImgPaths) {
        if (originImgPaths != null && originImgPaths.size() != 0) {
            // On success the reply is a JSON array of server paths, joined with underscores into
            // uploadedImgPaths before message 1 triggers submitComment.
            HttpUtil.upLoadFiles(originImgPaths, "bookOrg", new HttpUtil.OnPostListener() {
                @Override
                public void onSuccess(String jsonData) {
                    Log.e("", "jsonData==" + jsonData.toString());
                    //上传图片成功，返回图片列表
                    List<String> returnList = (List<String>) JSON.parse(jsonData);
                    if (returnList != null && returnList.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < returnList.size(); i++) {
                            if (i == returnList.size() - 1) {
                                stringBuffer.append(returnList.get(i));
                            } else {
                                stringBuffer.append(returnList.get(i) + "_");
                            }
                        }
                        uploadedImgPaths = stringBuffer.toString();
                        uploadHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure() {
                    // A failure posts message 0, which dismisses the spinner and leaves the
                    // pictures selected for another try.
                    uploadHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Created on the main thread, so upload callbacks from worker threads run on the UI thread. 0
     * means picture failure, 1 pictures done, 2 voice done.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    ToastUtil.showShort(activity, "");
                    break;
                case 1:
                    submitComment();
                    break;
                case 2:
                    handleVoiceUpload();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Empty until a picture upload succeeds. It is never cleared afterwards, so retries reuse it.
     */
    String uploadedImgPaths = "";

    /**
     * Filled by uploadPics as "w,h" pairs separated by underscores and sent as resolution.
     */
    StringBuffer picSizes = new StringBuffer();

    /**
     * Copied from AppUtil when the activity is constructed. The address picker result replaces
     * them.
     */
    private double latitude = AppUtil.latitude;
    private double longitude = AppUtil.longitude;


    /**
     * Non-OK results are ignored, so cancelling the address picker keeps the previous location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_PIC:
                    // The picker and the preview change the shared static list in place, so the
                    // adapter only has to redraw.
                    picAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_TAKE_PHOTO:
                    // A capture is added only below the cap and only if the file exists; a
                    // cancelled camera leaves no file at photoPath.
                    if (SelectPicAdapter.selectedPaths.size() < maxPicCount && new File(photoPath).exists()) {
                        SelectPicAdapter.selectedPaths.add(photoPath);
                        picAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_PREVIEW_PIC:
                    picAdapter.notifyDataSetChanged();
                    break;
                case 10001:
                    // isAddress false clears the label and hasAddress, which blocks publishing
                    // again.
                    hasAddress = intent.getBooleanExtra("isAddress", false);
                    if (hasAddress) {
                        latitude = intent.getDoubleExtra("latitude", 0);
                        longitude = intent.getDoubleExtra("longitude", 0);
                        String address = intent.getStringExtra("address");
                        addressText.setText(address);
                    } else {
                        addressText.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * On API 23 and above the camera permission is requested first, and the capture continues in
     * onRequestPermissionsResult under code 222.
     */
    @Override
    public void onTakeSelected() {
        //  判断6.0权限，需要 相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String perms[] = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(activity, perms, 222);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 222:
                // Exactly one permission was requested, so only the first result is checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(activity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PICK_PERMISSION:
                // Once granted, the gallery grid opens, just as when the permission was already
                // held.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageGridActivity.start(activity, REQUEST_EDIT_PIC);
                } else {
                    ToastUtil.showShort(activity, "");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private String photoPath = "";

    /**
     * Each capture file is named from the current time in milliseconds. The path is kept in a
     * field because onActivityResult reads the file from photoPath, not from the returned intent.
     */
    private void takePhoto() {
        photoPath = AppPaths.imageDir + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        // Checks that some app can handle the capture intent before starting it.
        if (ImageLoader2.takePhotoIntent(photoPath).resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.takePhotoIntent(photoPath), REQUEST_TAKE_PHOTO);
        } else {
            ToastUtil.showShort(activity, R.string.takepic_not_found);
        }
    }

    /**
     * Opens the gallery grid directly when storage access is already granted or the device is
     * below API 23; otherwise it asks for permission first.
     */
    @Override
    public void onLocalSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //	判断读取SD卡的权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(activity, REQUEST_EDIT_PIC);
            } else {
                String perms[] = {""};
                ActivityCompat.requestPermissions(activity, perms, REQUEST_PICK_PERMISSION);
            }
        } else {
            ImageGridActivity.start(activity, REQUEST_EDIT_PIC);
        }
    }

    /**
     * Popup callback: a chosen address is labelled with AppUtil.city, while the coordinates keep
     * their current values.
     */
    @Override
    public void onChoose(boolean hasAddress) {
        this.hasAddress = hasAddress;
        if (hasAddress) {
            addressText.setText(AppUtil.city);
        } else {
            addressText.setText("");
        }
    }

    /**
     * Draws one tile per selected path plus a trailing add tile. It reads the static list
     * directly, so every change needs notifyDataSetChanged.
     */
    private class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // The +1 is the add tile, which is always the last position.
            return SelectPicAdapter.selectedPaths.size() + 1;
        }

        public PicViewHolder createItemView(ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.release_foot_img, parent, false);
            PicViewHolder holder = new PicViewHolder(inflate);
            holder.imageView = (ImageView) inflate.findViewById(R.id.item_footimg_image);
            //	删除
            holder.deleteView = (ImageView) inflate.findViewById(R.id.item_footimg_del);
            return holder;
        }

        /**
         * Every tile is half the add icon's size. The last position becomes the add tile with no
         * delete badge, and at 9 pictures that tile is hidden.
         */
        public void bindItem(PicViewHolder holder, final int position) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = imgHeight / 2;
            params.width = imgWidth / 2;
            holder.imageView.setLayoutParams(params);
            if (position == SelectPicAdapter.selectedPaths.size()) {
                holder.deleteView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.img_relase_add);
                if (position == maxPicCount) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                // Paths starting with "http", in any letter case, are loaded as remote images; all
                // others as local files.
                if (SelectPicAdapter.selectedPaths.get(position).toLowerCase().startsWith("http")) {
                    ImageLoader2.displayNetImage(SelectPicAdapter.selectedPaths.get(position), holder.imageView);
                } else {
                    ImageLoader2.displayLocalImage(SelectPicAdapter.selectedPaths.get(position), null, holder.imageView);
                }
            }

            // position is captured at bind time. Removing an item is followed by a full
            // notifyDataSetChanged, which rebinds every tile so the captured positions stay valid.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectPicAdapter.selectedPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Tapping the add tile opens the picture-source popup, whose callbacks are
            // onTakeSelected and onLocalSelected. Tapping a picture opens its preview at the same
            // index.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.hideKeyboard(activity);
                    //	跳到添加图片的popup
                    if (position == SelectPicAdapter.selectedPaths.size()) {
                        new SelectPicPopup(activity, picRecyclerView).setListener(activity);
                    } else {
                        //	跳到预览界面
                        PhotoActivity.start(activity, position, REQUEST_PREVIEW_PIC);
                    }
                }
            });
        }

        public class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView deleteView;

            public PicViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * The book must be Serializable and is passed under "listEntity", the key onCreate reads.
     */
    public static void start(Context context, PiaoYiBenListVo.ListBean listEntity) {
        Intent intent = new Intent(context, AddBookTravleActivity.class);
        intent.putExtra("listEntity", listEntity);
        context.startActivity(intent);
    }

    private MediaPlayer mediaPlayer;
    private boolean isPlaying;
    /**
     * Runs on the main thread for the playback Timer. 1 shows the remaining seconds; 0 marks the
     * end of the countdown and resets the labels.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    isPlaying = false;
                    playTimer.cancel();
                    playTimer = null;
                    voiceTimeText.setText("");
                    voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(totalVoiceSeconds));
                    break;
                case 1:
                    voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(playRemainSeconds));
                    break;
            }
        }
    };

    /**
     * Counts down once per second during playback, from totalVoiceSeconds to 0.
     */
    private Timer playTimer;
    private int playRemainSeconds;
    private int totalVoiceSeconds;


    /**
     * Set once in onCreate from checkRecordAvailable; it decides whether the microphone button
     * records or shows the permission hint.
     */
    private boolean canRecord;                    //是否可以录音

    /*以下是录音相关的变量定义*/
    private String voiceFileName = "";                    //录音产生的文件
    /**
     * In seconds. The ticking thread ends the recording when recordSeconds reaches it.
     */
    private static int maxDuration = 60;        //录音最长时间
    private static int minDuration = 1;            //至少若多长时间
    /**
     * recordState, amplitude and recordSeconds are static, so every instance of this screen shares
     * them.
     */
    private static final int stateIdle = 0, stateRecording = 1, stateStopped = 2;
    private static int recordState;                //录音状态记录
    private AudioRecorder recorder;                //录音Recorder
    private Thread recordThread;                //用于录制时计时的线程
    private static double amplitude;            //振幅,声音大小
    private static float recordSeconds;            //录音进度，单位为秒
    /**
     * Counts down with each 0.2 s tick; the label shows its whole-second part.
     */
    private float remainSeconds = maxDuration;                //剩下的秒数
    private boolean isIdle = true;                    //在不录音或不播放音频时这个值是true，其余时间是false
    private boolean hasVoice;                    //是否录制了语音

    /**
     * 录音参数
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * In this file these parameters are used only by the probe in checkRecordAvailable.
     */
    public static int sampleRate = 44100;//采样率    44K  双声道
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;

    /**
     * 检测录音设备是否可用
     */
    public boolean checkRecordAvailable() {
        // Opens a throwaway AudioRecord with the minimum buffer for 44.1 kHz stereo 16-bit and
        // tries to start it. The probe counts as usable only if the recorder reports it is
        // actually recording, and it is then stopped and released.
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord recorder = new AudioRecord(audioSource, sampleRate, channelConfig,
                audioFormat, bufferSize);
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            canRecord = false;
        }
        //关于异常捕获的问题，有些手机的操作系统让开始录音这一过程不抛出异常，而是播放一段提示录音被占用的提示音。这样也可以。
        //检测录音权限
        int r = recorder.getRecordingState();
        if (r != AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        }
        recorder.stop();
        recorder.release();
        return true;
    }

    /**
     * Started for each recording. It sleeps 200 ms per tick and adds 0.2 s, so 60 s takes about
     * 300 ticks. Each tick samples the amplitude and posts message 1.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // The counters are reset here, not when the recording is stopped, so the last values
            // stay readable after a stop.
            recordSeconds = 0;
            remainSeconds = maxDuration;

            while (recordState == stateRecording) {
                // At the limit it keeps posting message 0 until the handler changes recordState,
                // which ends the loop.
                if (recordSeconds >= maxDuration && maxDuration != 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        recordSeconds += 0.2;
                        remainSeconds -= 0.2;
                        // Checked again after sleeping, because the stop button may have ended the
                        // recording during the 200 ms.
                        if (recordState == stateRecording) {
                            amplitude = recorder.getAmplitude();
                            handler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //通过handler操作ui
        Handler handler = new Handler() {
            // Created with the activity on the main thread, so these UI updates run there. Message
            // 0 keeps a clip that reached the maximum length; message 1 refreshes the countdown.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (recordState == stateRecording) {
                            //语音结束
                            recordState = stateStopped;
                            //	停止录音
                            try {
                                recorder.stop();
                                amplitude = 0;
                                hasVoice = true;
                                isIdle = false;
                                // Rounded the same way as a manual stop; a full 60 s recording
                                // gives 60.
                                voiceLength = (int) (recordSeconds + 0.5);
                                voiceFootImg.setImageResource(R.drawable.img_voice_true);
                                voiceLeftImg.setImageResource(R.drawable.img_voice_wancheng);
                                voiceStopImg.setImageResource(R.drawable.img_relase_del);
                                voiceTimeText.setText("");
                                voiceOverTimeText.setText("" + new TimeFormatter().formatSeconds(voiceLength));
                                playRemainSeconds = voiceLength;
                                totalVoiceSeconds = voiceLength;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (recordSeconds < 1) {
                                showVoiceTooShort();
                                recordState = stateIdle;
                            }
                        }
                        break;
                    case 1:
                        // Truncates the remaining time, so 37.8 s shows as 37.
                        voiceTimeText.setText("" + new TimeFormatter().formatSeconds((int) remainSeconds));
                        break;
                }
            }
        };
    };

    /**
     * Guarded so a second call during a recording does nothing. The new file name is stored in
     * voiceFileName before the recorder is built, because every later path is derived from it.
     */
    private void startRecording() {
        if (recordState != stateRecording) {
            //根据时间命名语音文件
            voiceFileName = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
            recorder = new AudioRecorder(voiceFileName);
            // Set before the thread starts; otherwise the thread's while loop would end on its
            // first check.
            recordState = stateRecording;
            try {
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            startRecordThread();
        }
    }

    /**
     * A new thread is made for each recording. recordRunnable's loop ends by itself when
     * recordState leaves the recording state.
     */
    private void startRecordThread() {
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    /**
     * Resets the voice flags so the microphone can record again and the stop button returns to
     * stop mode. It then shows a custom centred toast with an icon and a short message.
     */
    private void showVoiceTooShort() {
        isIdle = true;
        hasVoice = false;
        voiceEnabled = true;
        voiceLayout.setVisibility(View.VISIBLE);

        // The toast view is built in code: a vertical layout holding the icon above white 14 sp
        // text, with 20 px padding.
        Toast toast = new Toast(activity);
        LinearLayout lin = new LinearLayout(activity);
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setPadding(20, 20, 20, 20);
        //构造两个控件，一图像，一文字
        ImageView imgTooShort = new ImageView(activity);
        imgTooShort.setImageResource(R.drawable.voice_to_short);
        TextView textTooShort = new TextView(activity);
        textTooShort.setText("时间太短   录音失败");
        textTooShort.setTextSize(14);
        textTooShort.setTextColor(Color.WHITE);
        //	添加到布局
        lin.addView(imgTooShort);
        lin.addView(textTooShort);
        lin.setGravity(Gravity.CENTER);
        lin.setBackgroundResource(R.drawable.record_bg);

        toast.setView(lin);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
