/*
 * Lets the user edit and publish a recommendation post for one drift record, with text, up to nine
 * images and one voice clip. On start it fetches any existing post, puts its text in the editor,
 * adds its image URLs to the static SelectPicAdapter.selectedPaths list and keeps its voice path
 * and length. The done button runs a fixed chain: upload a new local recording if there is one,
 * then compress and upload the local images on a background thread, then post everything in
 * submitRecommend. mainHandler and resultHandler bring each step back to the main thread and move
 * the chain on. Voice is recorded by pressing and holding an icon, and a worker thread counts time
 * in 200 ms ticks. The static image list is shared with the picker and viewer screens and is
 * cleared in onDestroy.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import com.app.dialog.DialogHelper;
import com.app.dialog.SelectPicPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.TimeFormatter;
import com.app.tools.util.AudioRecorder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.tools.util.UploadUtil;
import com.database.bean.DriftingTuiJianVo;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.activity.PhotoActivity;
import com.jalvirio.adapter.SelectPicAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the touch listener for the press-and-hold record icon and as the listener for the
 * popup's camera and gallery choices.
 */
public class BookTuiWenActivity extends BaseActivity implements View.OnTouchListener, SelectPicPopup.SelectPicListener {

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult next to the
     * camera code 222.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x14d;//本地存储权限
    /**
     * 录音变量
     */
    private ImageView volumeImage;//音量变化图标
    private TextView recordTimeText;//录音时间
    /**
     * Static and shared between the main thread and the recording thread, which adds 0.2 on each
     * 200 ms tick; it is reset to 0 when each recording starts.
     */
    private static float recordSeconds = 0;//录音秒数
    /**
     * Last amplitude read by the recording thread, used by updateVolumeIcon to choose one of nine
     * volume icons.
     */
    private static double amplitude = 0;		//音量
    /**
     * When recordSeconds reaches this value the recording thread asks timerHandler to stop; a
     * value of 0 turns the limit off because of the maxRecordSeconds != 0 test.
     */
    private static int maxRecordSeconds = 60;//最大录制时间
    /**
     * Releasing the button before this many seconds throws the recording away and deletes its
     * file.
     */
    private static int minRecordSeconds = 1;//最小录制时间
    private Dialog recordDialog;//录音中对话框
    /**
     * STATE_IDLE, STATE_RECORDING and STATE_FINISHED are the values of recordState; the recording
     * thread loops only while it equals STATE_RECORDING, so any other value ends that thread.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;
    private static int STATE_FINISHED = 2;
    private static int recordState = STATE_IDLE;
    private AudioRecorder recorder;	//录音机
    /**
     * Whole seconds sent as voiceLength, either from the server or rounded from recordSeconds as
     * (int) (recordSeconds + 0.5), so 12.4 gives 12 and 12.6 gives 13.
     */
    private int voiceLength;
    /**
     * True only while a kept local recording exists; it makes the done button upload the voice
     * first, enables playback and makes onDestroy delete the file.
     */
    private boolean hasNewVoice;
    /**
     * Set once in onCreate from the microphone probe; when false, pressing the record icon only
     * shows a toast.
     */
    private boolean canRecord;
    private ProgressDialog progressDialog;
    private EmojiconEditText contentEdit;
    /**
     * 选择图片变量
     */
    public static final int MAX_IMAGE_COUNT = 9;
    private PicAdapter picAdapter;
    private RecyclerView picList;
    /**
     * Pixel size of the add icon bitmap; image tiles and voice icons are drawn at half this size.
     */
    private int imageHeight;
    private int imageWidth;

    private BookTuiWenActivity context;
    private String shareRecordId;

    public static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC; // 指定音频来源为麦克风
    public static int SAMPLE_RATE = 44100; //最常用的采样频率为44100
    /* 指定采样的频率（CD-quality），现在主流立体声CD的采样频率都是44100HZ。 */
    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO; // 指定声音通道为立体声
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 指定采样数据格式为PCM格式，频宽调到最大。
    public static int bufferSize = 0;
    /**
     * 录音线程。
     */
    private Thread recordThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_tui_wen);
        context = BookTuiWenActivity.this;
        // One spinner dialog serves the whole publish chain, and each failing branch of that chain
        // dismisses it.
        progressDialog = DialogHelper.createSpinnerDialog(context,"发布中···",true);

        shareRecordId = getIntent().getStringExtra("shareRecordId");
        //检查麦克风权限
        if (checkMicAvailable()) {
            canRecord = true;
        } else {
            canRecord = false;
        }
        initTopBar();
        contentEdit = (EmojiconEditText) findViewById(R.id.make_dirfting_content);
        Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_add);
        Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_del);
        // The delete icon height is only used below to size the horizontal list.
        int delIconHeight = deleteBitmap.getHeight();
        imageHeight = addBitmap.getHeight();
        imageWidth = addBitmap.getWidth();
        picList = findViewById(R.id.pic_dirfting_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picList.setLayoutManager(layoutManager);
        picAdapter = new PicAdapter();
        picList.setAdapter(picAdapter);
        ViewGroup.LayoutParams layoutParams = picList.getLayoutParams();
        // Height is the delete icon plus half the add icon, e.g. a 200 px add icon and a 40 px
        // delete icon give 140 px, while each tile is 100 px high.
        layoutParams.height = delIconHeight + imageHeight / 2;
        picList.setLayoutParams(layoutParams);
        voiceLayout = findViewById(R.id.rel_lu_time);
        ImageView recordImage = findViewById(R.id.img_voice_yiben);
        ImageView playImage = findViewById(R.id.item_drifting_voice);
        ImageView deleteImage = findViewById(R.id.item_voice_del);
        voiceTimeText = findViewById(R.id.tv_time_voice);
        ViewGroup.LayoutParams layoutParams1 = recordImage.getLayoutParams();
        layoutParams1.height = imageHeight / 2;
        layoutParams1.width = imageWidth / 2;
        recordImage.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = playImage.getLayoutParams();
        layoutParams2.height = imageHeight / 2;
        layoutParams2.width = imageWidth / 2;
        playImage.setLayoutParams(layoutParams2);
        // Runs before every draw, so the margins are set again on each frame; it pulls the time
        // label up by its own height and indents it by a quarter of the add icon width, e.g. 50 px
        // for a 200 px icon, converted through pxToDp. Returning true lets the draw continue.
        voiceTimeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int timeTextHeight = voiceTimeText.getHeight();
                int timeTextHeight2 = AppUtil.pxToDp(context, timeTextHeight);
                //控件居中
                int timeTextWidth = AppUtil.pxToDp(context, imageWidth/2/2);
                AppUtil.setMargins2(voiceTimeText, timeTextWidth, -AppUtil.dpToPx(context, timeTextHeight2), 0, 0);
                return true;
            }
        });
        // Recording is driven by raw touch events in onTouch: ACTION_DOWN starts and ACTION_UP
        // stops.
        recordImage.setOnTouchListener(this);
        // Delete asks for confirmation first; confirming sets touchEnabled back to true so a new
        // recording can start.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("").setCancelable(false)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        touchEnabled = true;
                                        hasNewVoice = false;
                                        // For a server voice only the path and length are cleared;
                                        // hasServerVoice stays true, so submitRecommend still
                                        // sends the voice field, now with the cleared path and a
                                        // length of 0.
                                        if (hasServerVoice) {
                                            voicePath = "";
                                            voiceLength = 0;
                                            voiceTimeText.setText("00:00");
                                            voiceLayout.setVisibility(View.GONE);
                                        } else {
                                            voiceTimeText.setText("00:00");
                                            voiceLayout.setVisibility(View.GONE);
                                            // A local recording is deleted from the root of
                                            // external storage under voiceFileName; hasNewVoice is
                                            // already false, so onDestroy will not try to delete
                                            // it again.
                                            File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                                            file.delete();
                                        }
                                    }
                                })
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog.create();
                dialog.show();
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a new local recording can be played; a voice loaded from the server shows
                // its length but tapping does nothing.
                if (hasNewVoice) {
                    playVoice(getVoicePath());
                }
            }
        });

        // Runs after all views are bound, because the response handler fills contentEdit,
        // picAdapter and the voice views.
        loadRecommend();
    }

    private void initTopBar() {
        TextView topBarContentView = findViewById(R.id.top_bar_content);
        Button doneButton = findViewById(R.id.top_bar_next);
        topBarContentView.setText("");
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation, and isContentValid dismisses it when the
                // text is empty.
                progressDialog.show();
                if (!isContentValid()) {
                    return;
                }
                // Entries containing "recommend" are images already on the server; the part after
                // "recommend/" is collected with underscores between entries, e.g.
                // ".../recommend/a.jpg" then ".../recommend/b.jpg" gives "a.jpg_b.jpg". The test
                // for the last entry uses the index in the full list.
                for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
                    String path = SelectPicAdapter.selectedPaths.get(i);
                    if (path.indexOf("recommend") != -1) {
                        String[] s = path.split("recommend/");
                        if (!DataUtil.isEmpty(s[1])) {
                            //标记已上传的图片路径
                            if (i == SelectPicAdapter.selectedPaths.size() - 1) {
                                imagePaths.append(s[1]);
                            } else {
                                imagePaths.append(s[1] + "_");
                            }
                        }
                    }
                }
                //清空已上传的图片
                for (int i = SelectPicAdapter.selectedPaths.size() - 1; i >= 0; i--) {
                    if (SelectPicAdapter.selectedPaths.get(i).indexOf("recommend") != -1) {
                        SelectPicAdapter.selectedPaths.remove(i);
                    }
                }
                // The voice goes first; onVoiceUploaded then chooses between image upload and
                // submitting, so both branches end in the same chain.
                if (hasNewVoice) {
                    uploadVoice();
                } else {
                    if (SelectPicAdapter.selectedPaths.size() == 0) {
                        submitRecommend();
                    } else {
                        // Image compression in uploadImages is done off the main thread; its
                        // result is brought back through mainHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages();
                            }
                        }).start();
                    }
                }
            }
        });
    }

    private boolean isContentValid() {
        // Empty text, as judged by DataUtil.isEmpty, stops publishing, dismisses the spinner and
        // shows a toast.
        String content = contentEdit.getText().toString();
        if (DataUtil.isEmpty(content)) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "");
            return false;
        }
        return true;
    }

    /**
     * 加载推文
     */
    private void loadRecommend() {
        HashMap<String, String> params = new HashMap<>();
        // The drift id from the start Intent is the only parameter; HttpHelper.postSigned sends
        // the request and calls back with the body as a String.
        params.put("driftId", shareRecordId);
        HttpHelper.postSigned(context, "http://app.example/userCenter/API/v3/bookDrift/queryRecommend.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    DriftingTuiJianVo driftingTuiJianVo = gson.fromJson(response, DriftingTuiJianVo.class);
                    // Fields are filled only when errcode is 0 and data is present; anything else
                    // leaves the form as the user sees it.
                    if (driftingTuiJianVo.getErrcode() == 0 && !DataUtil.isEmpty(driftingTuiJianVo.getData())) {
                        DriftingTuiJianVo.DataBean dataBean = driftingTuiJianVo.getData();
                        contentEdit.setText(dataBean.getContent());
                        if (!DataUtil.isEmpty(dataBean.getImgs())) {
                            // Server image URLs join the shared list, and the adapter later loads
                            // them as web images because they start with "http".
                            SelectPicAdapter.selectedPaths.addAll(dataBean.getImgs());
                            picAdapter.notifyDataSetChanged();
                        }
                        if (!DataUtil.isEmpty(dataBean.getVoicePath())) {
                            // Marks that a voice already exists, so a later submit can send its
                            // path again without uploading it.
                            hasServerVoice = true;
                            voicePath = dataBean.getVoicePath();
                            voiceLength = dataBean.getVoiceLength();
                            voiceLayout.setVisibility(View.VISIBLE);
                            voiceTimeText.setText(new TimeFormatter().format(dataBean.getVoiceLength()));
                        } else {
                            voiceLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Load errors are ignored and the form stays empty for a new post.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 发布推文
     */
    private void submitRecommend() {
        // Builds the post in one map; it is sent wrapped as a single JSON object under bizParms.
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", contentEdit.getText().toString());
        params.put("driftId", shareRecordId);
        // New upload ids come first, then the names of images already on the server, e.g.
        // uploadedImageIds "x_y" and imagePaths "a.jpg" give "x_y_a.jpg"; when both are empty no
        // imgs key is sent.
        if (!DataUtil.isEmpty(uploadedImageIds) || !DataUtil.isEmpty(imagePaths.toString())) {
            if (!DataUtil.isEmpty(imagePaths.toString())) {
                if (DataUtil.isEmpty(uploadedImageIds)) {
                    params.put("imgs", imagePaths.toString());
                } else {
                    params.put("imgs", uploadedImageIds + "_" + imagePaths.toString());
                }
            } else {
                params.put("imgs", uploadedImageIds);
            }
        }
        // A new voice sends the server path written by onVoiceUploaded; otherwise the existing
        // server voice, if any, is sent again.
        if (hasNewVoice) {
            params.put("voice", voicePath);
            params.put("voiceLength", voiceLength);
        } else {
            if (hasServerVoice) {
                params.put("voice", voicePath);
                params.put("voiceLength", voiceLength);
            }
        }
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.add(params);
        Gson gson = new Gson();
        // Gson turns the one-element list into "[{...}]", and cutting the first and last character
        // leaves the bare object "{...}" for bizParms.
        String json = gson.toJson(list);
        String requestBody = json.substring(1, json.length() - 1);
        HashMap<String, String> relaceParams = new HashMap<>();
        relaceParams.put("bizParms", requestBody);
        HttpHelper.postSigned(context, "http://app.example/userCenter/API/v3/bookDrift/updRecommend.do?", relaceParams, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String jsonData) {
                if (!DataUtil.isEmpty(jsonData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // Success goes through resultHandler message 0, which dismisses the
                        // spinner, shows a toast and closes the screen.
                        if (errcode == 0) {
                            resultHandler.sendEmptyMessage(successWhat);
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showShort(context, errmsg);
                        }

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        ToastUtil.showShort(context, R.string.server_is_busy);
                    }
                } else {
                    progressDialog.dismiss();
                    ToastUtil.showShort(context, R.string.server_is_busy);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        });
    }

    /**
     * 开始页面
     *
     * @param context
     */
    public static void start(Context context, String driftId) {
        Intent intent = new Intent(context, BookTuiWenActivity.class);
        intent.putExtra("shareRecordId", driftId);
        context.startActivity(intent);
    }

    //上传图片变量
    private String photoPath = "";
    /**
     * Collected from server-image paths on each tap of the done button and joined into imgs by
     * submitRecommend.
     */
    private StringBuffer imagePaths = new StringBuffer(); //上传图片结果

    /**
     * 语音变量
     */
    private String voicePath;
    private boolean hasServerVoice = false;
    private RelativeLayout voiceLayout;
    private TextView voiceTimeText;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image list is static, so clearing it here keeps the next opening of this screen, or
        // the picker, from seeing these images.
        SelectPicAdapter.selectedPaths.clear();
        if (hasNewVoice) {
            File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
            file.delete();
        }
    }


    /**
     * Shared uploader; uploadVoice starts the voice upload on it and then registers the listener
     * that receives the result.
     */
    private UploadUtil uploader = UploadUtil.getInstance();
    private StringBuffer imageIdBuffer = new StringBuffer();
    /**
     * Matches case 0 of resultHandler, the success path.
     */
    private int successWhat = 0;

    /**
     * 上传已选择音频
     */
    private void uploadVoice() {
        // Sends the recorded file under the form field "voice"; the response text is stored in
        // uploadResponse and processed on mainHandler's thread through MSG_CODE_3.
        uploader.uploadFile(getVoiceFile(), "voice", "http://app.example/userCenter/upload/uploadFeedVoice.do?", null);
        uploader.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                uploadResponse = message;
                mainHandler.sendEmptyMessage(MSG_CODE_3);
            }
        });
    }

    /**
     * 上传已选择的图片
     */
    private void uploadImages() {
        // Each selected path is compressed to fit 480 by 600, and the compressed copies are
        // uploaded in list order; the Log calls print each step.
        List<String> imgPathList = new ArrayList<>();
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            Log.e("selectPicPaths" + i, SelectPicAdapter.selectedPaths.get(i));
            String imagePath = SelectPicAdapter.selectedPaths.get(i);
            String imgpath = ImageLoader2.compressImage(imagePath, 480, 600);
            Log.e("imgpath" + i, imgpath);
            //压缩对图片进行裁剪
            imgPathList.add(imgpath);
            Log.e("list" + i, imgPathList.get(i));
        }
        uploadImageFiles(imgPathList);
    }

    private void uploadImageFiles(List<String> files) {
        // Callers reach this only after checking that the list is not empty.
        if (files == null || files.size() == 0) {
            return;
        }
        HttpUtil.upLoadFiles(files, "book/share/recommend", new HttpUtil.OnPostListener() {
            @Override
            public void onSuccess(String result) {
                // Line breaks are removed before the check so that an HTML page starting with
                // "<!DOCTYPE" is caught and reported as a failed upload via MSG_CODE_2.
                String text = result.replaceAll("\r|\n", "");
                if (!text.startsWith("<!DOCTYPE")) {
                    Log.e("", "jsonData==" + result.toString());
                    // The response is parsed as a JSON array of ids, joined with underscores, e.g.
                    // ["p","q"] gives "p_q", and stored before submitting through MSG_CODE_1.
                    List strings = (List) JSON.parse(result);
                    if (strings != null && strings.size() > 0) {
                        imageIdBuffer.setLength(0);
                        for (int i = 0; i < strings.size(); i++) {
                            //标记已上传的图片Id
                            if (i == strings.size() - 1) {
                                imageIdBuffer.append((String) strings.get(i));
                            } else {
                                imageIdBuffer.append((String) strings.get(i) + "_");
                            }
                        }
                        uploadedImageIds = imageIdBuffer.toString();
                        mainHandler.sendEmptyMessage(MSG_CODE_1);
                    }
                } else {
                    mainHandler.sendEmptyMessage(MSG_CODE_2);
                }
            }

            @Override
            public void onFailure() {
                // Transport failure goes to resultHandler message 1, which dismisses the spinner
                // and shows a toast without finishing.
                resultHandler.sendEmptyMessage(1);
            }
        });
    }

    private final int initFlag = 1;
    private int pendingWhat = 1;
    private String uploadedImageIds = "";
    /**
     * Created during construction on the main thread, so each step it starts (submit, image error,
     * voice result) runs on the UI thread.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_1:
                    submitRecommend();
                    break;
                case MSG_CODE_2:
                    progressDialog.dismiss();
                    ToastUtil.showShort(context, "图片上传失败");
                    break;
                case MSG_CODE_3:
                    onVoiceUploaded();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 语音变量
     */
    private String uploadResponse;

    /**
     * 语音上传返回值回调
     */
    private void onVoiceUploaded() {
        // Null or empty text counts as a failed upload.
        if (!isEmptyString(uploadResponse)) {
            try {
                JSONObject json = new JSONObject(uploadResponse);
                // getString also returns a numeric errcode as text, so both 0 and "0" from the
                // server pass this test.
                if ("0".equals(json.getString("errcode"))) {
                    // The local path is replaced by the server's path, which submitRecommend sends
                    // as voice.
                    voicePath = json.getString("voicePath");
                    // After the voice, the chain goes on the same way as on the done button:
                    // submit right away when there are no local images, or upload them first.
                    if (SelectPicAdapter.selectedPaths.size() == 0) {
                        submitRecommend();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages();
                            }
                        }).start();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                ToastUtil.showShort(context, R.string.server_is_busy);
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断String是否为空
     *
     * @param str
     * @return
     */
    public boolean isEmptyString(String str) {
        if (str == null) {
            return true;
        } else if ("".equals(str)) {
            return true;
        }
        return false;
    }


    //处理结果回调
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    ToastUtil.showShort(context, "");
                    finish();
                    break;
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.showShort(context, "");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; codes 1 and 3 only redraw the tiles from the current
        // shared list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:          //选图片完成
                    picAdapter.notifyDataSetChanged();
                    break;
                case 2:        //拍完照片
                    // The photo is kept only while fewer than nine images are selected and the
                    // camera actually wrote the file.
                    if (SelectPicAdapter.selectedPaths.size() < MAX_IMAGE_COUNT) {
                        if (new File(photoPath).exists()) {
                            SelectPicAdapter.selectedPaths.add(photoPath);
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:              //查看大图返回
                    picAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    //拍照选择图片
    @Override
    public void onTakeSelected() {
        //6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 222);
            } else {//有权限直接调用系统相机拍照
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 222 is the camera request and REQUEST_STORAGE_PERMISSION the gallery request; other
        // codes go to the superclass.
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(context, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageGridActivity.start(context, 1);
                } else {
                    ToastUtil.showShort(context, "");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    private void openCamera() {
        // Each photo gets a new file named from the current time in milliseconds inside
        // AppPaths.photoDir; the same path is used to build the intent for the check and for the
        // launch.
        photoPath = AppPaths.photoDir + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        if (ImageLoader2.getCameraIntent(photoPath).resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.getCameraIntent(photoPath), 2);
        } else {
            ToastUtil.showShort(context, R.string.takepic_not_found);
        }
    }

    @Override
    public void onLocalSelected() {
        //6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePhonePermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePhonePermission == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(context, 1);
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            ImageGridActivity.start(context, 1);
        }
    }

    /**
     * Shows one tile per shared path plus an add tile in the last position.
     */
    private class PicAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPicHolder(parent, viewType);
        }

        public PicViewHolder createPicHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.release_foot_img, parent, false);
            PicViewHolder viewHolder = new PicViewHolder(view);

            viewHolder.picImage = view.findViewById(R.id.item_footimg_image);
            viewHolder.deleteImage = view.findViewById(R.id.item_footimg_del);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPicHolder((PicViewHolder) holder, position);
        }

        public void bindPicHolder(PicViewHolder viewHolder, final int position) {
            ViewGroup.LayoutParams layoutParams = viewHolder.picImage.getLayoutParams();
            layoutParams.height = imageHeight / 2;
            layoutParams.width = imageWidth / 2;
            viewHolder.picImage.setLayoutParams(layoutParams);
            // The per-image delete icon is always hidden; images are removed through the viewer
            // screen.
            viewHolder.deleteImage.setVisibility(View.GONE);
            // The tile after the last image is the add tile; at nine images it is hidden, e.g.
            // positions 0 to 8 show images and position 9 is gone.
            if (position == SelectPicAdapter.selectedPaths.size()) {
                viewHolder.picImage.setImageResource(R.drawable.img_relase_add);
                if (position == MAX_IMAGE_COUNT) {
                    viewHolder.picImage.setVisibility(View.GONE);
                }
            } else {
                String url = SelectPicAdapter.selectedPaths.get(position);
                // Paths starting with "http" (any case) are server images; all others are local
                // files.
                if (url.toLowerCase().startsWith("http")) {
                    ImageLoader2.loadUrlImage(SelectPicAdapter.selectedPaths.get(position), viewHolder.picImage);
                } else {
                    ImageLoader2.loadLocalImage(SelectPicAdapter.selectedPaths.get(position), null, viewHolder.picImage);
                }
            }
            // The add tile opens the camera or gallery popup with this activity as its listener;
            // an image tile opens PhotoActivity at that position with request code 3.
            viewHolder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.hideKeyboard(context);
                    if (position == SelectPicAdapter.selectedPaths.size()) {
                        SelectPicPopup thumbPopup = new SelectPicPopup(context, picList);
                        thumbPopup.setListener(BookTuiWenActivity.this);
                    } else {
                        PhotoActivity.start(context, position, 3);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the add tile even when it is hidden.
            return SelectPicAdapter.selectedPaths.size() + 1;
        }

        public class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView picImage;
            ImageView deleteImage;

            public PicViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    //音频======================================================================================================================================================================


    private Runnable recordTask = new Runnable() {

        // Ticks every 200 ms while recording and sends message 1 to update the icon; once the
        // limit is reached it keeps sending message 0 until the handler sets recordState to
        // something else, which ends the loop. For example, 60 seconds is about 300 ticks.
        public void run() {
            recordSeconds = 0;
            countdownSeconds = maxRecordSeconds;
            while (recordState == STATE_RECORDING) {
                if (recordSeconds >= maxRecordSeconds && maxRecordSeconds != 0) {
                    timerHandler.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        recordSeconds += 0.2;
                        countdownSeconds -= 0.2;
                        // The state is checked again after sleeping, because ACTION_UP may have
                        // stopped the recorder during the sleep.
                        if (recordState == STATE_RECORDING) {
                            amplitude = recorder.getAmplitude();
                            timerHandler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Built on the main thread together with the activity fields, so this handler touches the
        // views on the UI thread even though the loop runs on recordThread.
        Handler timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Automatic stop at the time limit; it keeps the clip the same way the
                        // ACTION_UP branch does.
                        if (recordState == STATE_RECORDING) {
                            recordState = STATE_FINISHED;
                            if (recordDialog.isShowing()) {
                                recordDialog.dismiss();
                            }
                            hasServerVoice = false;
                            hasNewVoice = true;
                            touchEnabled = false;
                            voiceLength = (int) (recordSeconds + 0.5);
                            voiceLayout.setVisibility(View.VISIBLE);
                            voiceTimeText.setText(new TimeFormatter().format(voiceLength));
                            try {
                                recorder.stop();
                                amplitude = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // This branch reverses the keep for a clip shorter than one second,
                            // resets the flags through showShortRecordToast and sets the state
                            // back to idle.
                            if (recordSeconds < 1) {
                                showShortRecordToast();
                                recordState = STATE_IDLE;
                            }
                        }
                        break;
                    case 1:
                        updateVolumeIcon();
                }
            }
        };
    };

    //语音操作回调
    private final static int MSG_CODE_1 = 1;
    private final static int MSG_CODE_2 = 2;
    private final static int MSG_CODE_3 = 3;
    /**
     * Set at each recording start; getVoiceFile, getVoicePath and the delete branches build the
     * file from it at the root of external storage.
     */
    private String voiceFileName = "";
    /**
     * Becomes false once a clip is kept, so a new press does nothing until that clip is deleted or
     * rejected as too short.
     */
    private boolean touchEnabled = true;//录音启用标记
    /**
     * Shown in the recording dialog cut to whole seconds, e.g. 59.8 shows 59.
     */
    private float countdownSeconds = 60.0F;//录音倒计时秒数

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchEnabled) {
                    if (canRecord) {
                        startRecording();
                    } else {
                        ToastUtil.showShort(context, "请开启应用录音权限");
                    }
                }
                break;
            //抬起
            case MotionEvent.ACTION_UP:
                // Only a recording still running reacts; after a stop at the time limit the state
                // is already FINISHED and releasing the button does nothing.
                if (touchEnabled && recordState == STATE_RECORDING) {
                    recordState = STATE_FINISHED;
                    try {
                        if (recordDialog.isShowing()) {
                            recordDialog.dismiss();
                        }
                        recorder.stop();
                        amplitude = 0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    amplitude = 0;
                    //长按时间小于最小时间
                    if (recordSeconds < minRecordSeconds) {
                        showShortRecordToast();
                        recordState = STATE_IDLE;
                        File file = new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
                        file.delete();
                    } else {
                        hasServerVoice = false;
                        hasNewVoice = true;
                        touchEnabled = false;
                        // For example, 12.6 s recorded becomes a 13-second voiceLength, which is
                        // also shown in the voice bar.
                        voiceLength = (int) (recordSeconds + 0.5);
                        voiceLayout.setVisibility(View.VISIBLE);
                        voiceTimeText.setText(new TimeFormatter().format(voiceLength));
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 开始录音，判断录音状态，创建录音文件以及录音对象
     */
    private void startRecording() {
        // A second ACTION_DOWN during a recording is ignored.
        if (recordState != STATE_RECORDING) {
            //开始录音，创建录音文件
            voiceFileName = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
            //使用录音对象录音
            recorder = new AudioRecorder(voiceFileName);
            recordState = STATE_RECORDING;
            //弹出录音框
            showRecordDialog();
            try {
                // A start failure is only logged; the state, dialog and countdown thread keep
                // running as if recording.
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //开启定时线程，文件超过最大时长就停止
            startCountdown();
        }
    }

    private File getVoiceFile() {
        return new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "");
    }

    private String getVoicePath() {
        return new File(Environment.getExternalStorageDirectory(), "" + voiceFileName + "").getAbsolutePath();
    }

    /**
     * 检查是否有录音权限
     *
     * @return 是否有录音权限
     */
    public boolean checkMicAvailable() {
        // Probes the microphone with a 44100 Hz stereo 16-bit AudioRecord; reaching the recording
        // state means it can be used. Only that path stops and releases the probe before returning
        // true.
        bufferSize = 0;
        // 实例化录音对象
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioRecord audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        try {
            audioRecord.startRecording();// 检测是否可以进入初始化状态
        } catch (IllegalStateException e) {
            e.printStackTrace();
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

    private void startCountdown() {
        // Each recording gets its own thread running the shared recordTask.
        recordThread = new Thread(recordTask);
        recordThread.start();
    }

    /**
     * 更新麦克风图标
     */
    private void updateVolumeIcon() {
        // Amplitude is mapped to nine icons by thresholds that double roughly each step, e.g. 500
        // shows the third icon; a value exactly on a boundary such as 200 matches no branch and
        // the icon stays as it was.
        recordTimeText.setText("" + (int) countdownSeconds + "");
        if (amplitude < 200.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now1);
        } else if (amplitude > 200.0 && amplitude < 400.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now2);
        } else if (amplitude > 400.0 && amplitude < 800.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now3);
        } else if (amplitude > 800.0 && amplitude < 1600.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now4);
        } else if (amplitude > 1600.0 && amplitude < 3200.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now5);
        } else if (amplitude > 3200.0 && amplitude < 7000.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now6);
        } else if (amplitude > 7000.0 && amplitude < 12000.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now7);
        } else if (amplitude > 12000.0 && amplitude < 16000.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now8);
        } else if (amplitude > 16000.0) {
            volumeImage.setImageResource(R.drawable.img_voice_now9);
        }
    }

    /**
     * 弹出录音框
     */
    private void showRecordDialog() {
        // A new dialog is built for each recording, and volumeImage and recordTimeText are bound
        // to it, so updateVolumeIcon always draws into the dialog currently shown.
        recordDialog = new Dialog(context, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无头部
        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.piaoyiben_dialog);
        volumeImage = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        recordTimeText = (TextView) recordDialog.findViewById(R.id.tv_luyin_time);
        recordDialog.show();
    }

    // 录音时间太短时Toast显示
    private void showShortRecordToast() {
        // Clears the kept-clip flags and hides the voice bar so the user can record again, then
        // shows a centred toast with a custom image and text.
        hasNewVoice = false;
        touchEnabled = true;
        voiceLayout.setVisibility(View.GONE);
        //初始化所要显示的view
        Toast toast = new Toast(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        // 定义一个ImageView
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.voice_to_short);

        TextView textView = new TextView(context);
        textView.setText("时间太短   录音失败");
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private MediaPlayer player;

    /**
     * 播放音频
     *
     * @param filePath
     */
    public void playVoice(String filePath) {
        // Each tap creates a new MediaPlayer and prepares it synchronously on the UI thread; any
        // setup error is only logged.
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {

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
}
