/*
 * Lets the user write one reading check-in for a book and submit it, with an excerpt, a
 * reflection, optional photos and an optional voice note. loadData asks the presenter for book
 * details, and showBookInfo shows them in the header. Photos and recordings are uploaded through
 * the presenter first. Their returned names come back through onPathResult, which turns them into
 * full URLs and stores them in imagePaths and voicePath, using whichever pickMode was set last.
 * The publish button, or a PublishClockEvent from the EventBus, validates both text fields and
 * sends everything as one JSON string. A successful publish notifies the check-in lists and closes
 * the host activity.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.lyq.thirdpart.baidu.ocr.OcrUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.PhotoGridAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.contract.ClockOfBookListContract;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.entity.PublishClockEvent;
import com.jaldatia.entity.ReadClockEvent;
import com.jaldatia.event.ClockListEvent;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.BookClockPresenter2;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.AudioRecordDialog;
import com.jaldatia.widget.GetPhotoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishClockFragment extends BaseFragment implements ClockOfBookListContract.View2 {

    /**
     * Number of grid columns for the chosen-photo RecyclerView.
     */
    private static final int SPAN_COUNT = 5;

    /**
     * Values of pickMode. They tell onPathResult whether the uploaded names are images or a voice
     * file.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VOICE = 2;

    @Bind(R.id.book_pic_iv) ImageView mBookPicIv;
    @Bind(R.id.book_name_tv) TextView mBookNameTv;
    @Bind(R.id.author_tv) TextView mAuthorTv;
    @Bind(R.id.group_circle_tv) TextView mGroupCircleTv;
    @Bind(R.id.clock_num_tv) TextView mClockNumTv;

    @Bind(R.id.get_photo_iv) ImageView mGetPhotoIv;
    @Bind(R.id.highlights_et) EditText mHighlightsEt;

    @Bind(R.id.record_audio_iv) ImageView mRecordAudioIv;
    @Bind(R.id.record_audio_file_tv) TextView mRecordAudioFileTv;

    @Bind(R.id.experience_et) EditText mExperienceEt;

    @Bind(R.id.choose_pic_rv) RecyclerView mChoosePicRv;

    @Bind(R.id.scan_image_to_get_text_tv) TextView mScanImageToGetTextTv;

    @Bind(R.id.img_back) ImageView img_back;
    @Bind(R.id.publish) TextView tv_publish;

    private PhotoGridAdapter choosePicAdapter;

    private String isbn;
    private String clockId;
    private String groupCircleId;

    private ClockOfBookListContract.Presenter presenter;

    /**
     * Starts at 0, matching neither mode, so onPathResult ignores any names that arrive before a
     * photo pick or a recording. The photo button sets it to TYPE_PHOTO and a recording of three
     * seconds or more sets it to TYPE_VOICE. The scan action leaves it unchanged.
     */
    private int pickMode = 0;
    /**
     * Kept so onActivityResult can parse the result with the same dialog that launched the picker;
     * it is replaced on every photo or scan click.
     */
    private GetPhotoDialog photoDialog;
    /**
     * The full URLs of the adapter's images in display order, joined by "_", or null when there
     * are none. It is rebuilt after every add and every delete, and sent as imgs.
     */
    private String imagePaths;
    /**
     * Only the latest batch of URLs added to the adapter; the full set lives in the adapter data.
     */
    private List<String> imageList;
    /**
     * Full URL of the uploaded recording, sent as voices; null until an upload succeeds or after
     * the user deletes the recording.
     */
    private String voicePath;
    /**
     * Recording length in seconds as formatDuration reads it; sent as voicesLength, so it goes out
     * as "0" when there is no recording.
     */
    private int voiceLength;

    /**
     * The three values travel in the arguments Bundle so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static PublishClockFragment newInstance(String isbn, String clockId, String groupCircleId) {
        Bundle args = new Bundle();
        PublishClockFragment fragment = new PublishClockFragment();
        args.putString("isbn", isbn);
        args.putString("clockId", clockId);
        args.putString("groupCircleId", groupCircleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three ids stay null, and they are then serialized into every
        // request as they are.
        if (getArguments() != null) {
            isbn = getArguments().getString("isbn");
            clockId = getArguments().getString("clockId");
            groupCircleId = getArguments().getString("groupCircleId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_clock;
    }

    @Override
    protected void initView(View view) {
        // The presenter is created before any listener can fire, because every request in this
        // class goes through it.
        presenter = new BookClockPresenter2(this);
        // Registered here and unregistered in onDestroyView, so registration follows the view's
        // life. EventBus rejects a second registration of the same subscriber, so the two calls
        // must stay paired.
        EventBus.getDefault().register(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity().finish();
            }
        });
        initRecyclerView();
        initListeners();
    }

    private void initRecyclerView() {
        // Photos are laid out in a five-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                SPAN_COUNT);
        mChoosePicRv.setLayoutManager(layoutManager);
        choosePicAdapter = new PhotoGridAdapter(R.layout.item_choose_pic);
        mChoosePicRv.setAdapter(choosePicAdapter);
        choosePicAdapter.setOnItemLongClickListener(
                new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final BaseQuickAdapter adapter,
                            View view, final int position) {
                        // A long press asks for confirmation before it removes the photo at that
                        // position.
                        new MaterialDialog.Builder(getContext())
                                .content("确定删除该图片?")
                                .negativeColorRes(R.color.colorTextLight)
                                .negativeText("取消")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                                        // position is captured when the long press happens; the
                                        // removal uses it as it stands when the user confirms.
                                        adapter.getData().remove(position);
                                        adapter.notifyItemRemoved(position);
                                        // Rejoins the remaining paths with "_" so imagePaths
                                        // matches the adapter. For example, deleting b from a, b,
                                        // c gives "a_c", and deleting the last photo sets it back
                                        // to null.
                                        StringBuilder builder = new StringBuilder();
                                        for (Object imagePath : adapter.getData()) {
                                            if (builder.length() > 0) {
                                                builder.append("_");
                                            }
                                            builder.append(imagePath);
                                        }
                                        imagePaths = builder.length() > 0 ? builder.toString() : null;
                                    }
                                })
                                .show();
                        return true;
                    }
                });
        choosePicAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                            int position) {
                        // A tap opens a preview of the whole list, starting at the tapped photo.
                        NavigationHelper.showPhotoPreview(position, choosePicAdapter.getData());
                    }
                });
        mChoosePicRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 5dp of space to the right of and below every cell, including the last
                // column and row.
                outRect.right = outRect.bottom = SizeUtils.dp2px(5);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initListeners() {
        // throttleFirst passes only the first click in each one-second window. This stops double
        // taps from opening two dialogs or sending two publish requests.
        RxView.clicks(mGetPhotoIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        pickMode = TYPE_PHOTO;
                        // The true flag and the 9 are passed with the clock-photo picker. Its
                        // result comes back under GetPhotoDialog.CODE_PHOTO in onActivityResult.
                        photoDialog = new GetPhotoDialog(PublishClockFragment.this, true,
                                9);
                        photoDialog.show();
                    }
                });
        RxView.clicks(mRecordAudioIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Recording starts only once both microphone and storage permission are
                        // granted. A denial shows the app's permission dialog instead.
                        PermissionUtils
                                .permission(PermissionConstants.MICROPHONE,
                                        PermissionConstants.STORAGE)
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        startRecordDialog();
                                    }

                                    @Override
                                    public void onDenied() {
                                        AddBookDialogs.createPermissionDialog(
                                                getHostActivity());
                                    }
                                }).request();
                    }
                });
        // Tapping the duration label offers to discard the current recording. It resets voicePath
        // and voiceLength and swaps the record icon back in; the uploaded file itself is left as
        // it is.
        RxView.clicks(mRecordAudioFileTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        new MaterialDialog.Builder(getHostActivity())
                                .content("确定删除录音?")
                                .positiveText("确定")
                                .negativeText("取消")
                                .positiveColorRes(R.color.colorPrimary)
                                .negativeColorRes(R.color.colorTextLight)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                                        showToast("录音删除成功");
                                        voicePath = null;
                                        voiceLength = 0;
                                        mRecordAudioFileTv.setVisibility(View.GONE);
                                        mRecordAudioIv.setVisibility(View.VISIBLE);
                                    }
                                })
                                .show();
                    }
                });
        RxView.clicks(mScanImageToGetTextTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The scan picker is built with different arguments from the photo picker.
                        // Its result is handled under request code 5 in onActivityResult and goes
                        // to text recognition instead of being uploaded.
                        photoDialog = new GetPhotoDialog(PublishClockFragment.this, false, 1,
                                5);
                        photoDialog.show();
                    }
                });
        RxView.clicks(tv_publish)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The button is disabled until the request ends. Each validation failure
                        // re-enables it so the user can correct the text and retry, and so does
                        // hideLoading when the request fails.
                        tv_publish.setEnabled(false);
                        String highlights = mHighlightsEt.getText().toString();
                        if (StringUtils2.isEmpty(highlights)) {
                            showToast("精彩片段不能为空");
                            tv_publish.setEnabled(true);
                            return;
                        }
                        String experience = mExperienceEt.getText().toString();
                        if (StringUtils2.isEmpty(experience)) {
                            showToast("心得体会不能为空");
                            tv_publish.setEnabled(true);
                            return;
                        }

                        // The server takes a single bizParms entry holding the JSON of all fields.
                        // fastjson leaves out null map values by default, so imgs and voices are
                        // simply absent when nothing was attached.
                        Map<String, String> params = new HashMap<>(16);
                        Map<String, String> bizParms = new HashMap<>(16);
                        bizParms.put("isbn", isbn);
                        bizParms.put("clockId", clockId);
                        bizParms.put("highlights", highlights);
                        bizParms.put("experience", experience);
                        bizParms.put("imgs", imagePaths);
                        bizParms.put("ringthemeId", groupCircleId);
                        bizParms.put("voices", voicePath);
                        bizParms.put("voicesLength", String.valueOf(voiceLength));
                        params.put("bizParms", JSON.toJSONString(bizParms));
                        // The button stays disabled while the request runs. It comes back through
                        // hideLoading, while onPublishSuccess closes the screen.
                        presenter.publishClock(params);
                    }
                });
    }

    private void startRecordDialog() {
        AudioRecordDialog audioRecordDialog = new AudioRecordDialog(getContext());
        // The recorder is shown against the host window's decor view, so it sits over the whole
        // screen.
        audioRecordDialog.show(getHostActivity().getWindow().getDecorView());
        audioRecordDialog.setFinishRecordListener(new AudioRecordDialog.OnFinishRecordListener() {
            @Override
            public void finishRecord(String filePath, int length) {
                LogUtils.e(filePath + length);
                // Recordings under three seconds are rejected before any state changes, so an
                // earlier valid recording stays in place.
                if (length < 3) {
                    showToast("录音时间太短");
                    return;
                }
                // Length and the label are set before the upload, but voicePath is only set once
                // the upload result arrives in onPathResult.
                voiceLength = length;
                showVoiceDuration(length);
                pickMode = TYPE_VOICE;
                List<String> filePaths = new ArrayList<>();
                filePaths.add(filePath);
                // pickMode was set to TYPE_VOICE just above, so the returned name is stored as
                // voicePath rather than as an image.
                uploadFiles("bookclock/voice", filePaths);
            }
        });
    }

    private void showVoiceDuration(int length) {
        mRecordAudioFileTv.setVisibility(View.VISIBLE);
        mRecordAudioIv.setVisibility(View.GONE);
        mRecordAudioFileTv.setText(formatDuration(length));
    }

    /**
     * Builds a minutes-and-seconds label, dropping the minute part when it is zero. For example,
     * 75 gives minute 1 and sec 15, so "1'15''", while 45 gives "45''".
     */
    private String formatDuration(int length) {
        int minute = length / 60;
        int sec = length % 60;
        SpanUtils spanUtils = new SpanUtils();
        if (minute > 0) {
            spanUtils.append(minute + "'");
        }
        spanUtils.append(sec + "''");
        return spanUtils.create().toString();
    }

    @Override
    protected void loadData() {
        // Sends the same ids as publishing, minus the user's content, to fetch the header details.
        Map<String, String> params = new HashMap<>(16);
        Map<String, String> bizParms = new HashMap<>(16);
        bizParms.put("isbn", isbn);
        bizParms.put("clockId", clockId);
        bizParms.put("ringthemeId", groupCircleId);
        params.put("bizParms", JSON.toJSONString(bizParms));
        presenter.loadBookInfo(params);
    }

    @Override
    public void showBookInfo(ClockOfBookInfoEntity entity) {
        // Each header field is updated only when the server sent a value, so missing values leave
        // the layout defaults in place.
        if (StringUtils2.isNotEmpty(entity.getBookThumbnailPath())) {
            ImageLoader2.loadImage(getHostActivity(), mBookPicIv, entity.getBookThumbnailPath());
        }
        if (StringUtils2.isNotEmpty(entity.getBookTitle())) {
            mBookNameTv.setText(entity.getBookTitle());
        }
        if (StringUtils2.isNotEmpty(entity.getBookAuthors())) {
            mAuthorTv.setText(entity.getBookAuthors());
        }
        if (StringUtils2.isNotEmpty(entity.getRingthemeTheme())) {
            mGroupCircleTv.setText(entity.getRingthemeTheme());
            mGroupCircleTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space, so the header layout does not shift when there is
            // no group circle.
            mGroupCircleTv.setVisibility(View.INVISIBLE);
        }
        if (StringUtils2.isNotEmpty(entity.getMyClockCnt())) {
            // Three spans: the fixed text before and after at 12sp in the dark text color, with
            // the count between them at 16sp in the primary dark color.
            mClockNumTv.setText(new SpanUtils()
                    .append("已打卡")
                    .setFontSize(12, true)
                    .setForegroundColor(getResources().getColor(R.color.colorTextDark))
                    .append(entity.getMyClockCnt())
                    .setForegroundColor(
                            getResources().getColor(R.color.colorPrimaryDark))
                    .setFontSize(16, true)
                    .append("次")
                    .setFontSize(12, true)
                    .setForegroundColor(getResources().getColor(R.color.colorTextDark))
                    .create());
        }
    }

    @Override
    public void onPathResult(String filePaths) {
        if (pickMode == TYPE_PHOTO) {
            if (StringUtils2.isNotEmpty(filePaths)) {
                // New photos are appended after the existing ones, not put in their place.
                imageList = splitImagePaths(filePaths);
                choosePicAdapter.addData(imageList);
                // Joins every path in the adapter with a "_" after each, then cuts the final
                // character. For example, [a, b] becomes "a_b_", which becomes "a_b".
                SpanUtils spanUtils = new SpanUtils();
                for (String imagePath : choosePicAdapter.getData()) {
                    spanUtils.append(imagePath).append("_");
                }
                String result = spanUtils.create().toString();
                imagePaths = result.substring(0, result.length() - 1);
            }
        } else if (pickMode == TYPE_VOICE) {
            // Only the given string is used as a single file name under the voice folder; no comma
            // splitting happens here.
            voicePath = AppConstants.resourcesBaseUrl + File.separator + "bookclock/voice"
                    + File.separator + filePaths;
        }
    }

    /**
     * Prefixes each comma-separated name with the resource base URL and the image folder. For
     * example, "x.jpg,y.jpg" gives two URLs ending in /bookclock/img/x.jpg and
     * /bookclock/img/y.jpg.
     */
    private List<String> splitImagePaths(String filePaths) {
        List<String> result = new ArrayList<>();
        String[] resultArray = filePaths.split(",");
        for (int i = 0; i < resultArray.length; i++) {
            result.add(AppConstants.resourcesBaseUrl
                    + File.separator
                    + "bookclock/img"
                    + File.separator
                    + resultArray[i]);
        }
        return result;
    }

    @Override
    public void onPublishSuccess() {
        // Both events are posted before finishing, so the list screens can refresh before the host
        // activity closes.
        EventBus.getDefault().post(new ClockListEvent());
        EventBus.getDefault().post(new ReadClockEvent());
        getHostActivity().finish();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        tv_publish.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the existing photos and text stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            // CODE_PHOTO: pictures picked for the clock; 5: picture picked for text recognition
            if (requestCode == GetPhotoDialog.CODE_PHOTO) {
                // The null check covers a result that arrives when no photo dialog has been built
                // in this instance.
                if (photoDialog != null) {
                    List<String> result = photoDialog.parseData(data);
                    if (CollectionUtils.isNotEmpty(result)) {
                        uploadImages(result);
                    }
                }
            } else if (requestCode == 5) {
                List<String> result = GetPhotoDialog.parseData(data);
                if (CollectionUtils.isNotEmpty(result)) {
                    // Only the first chosen picture is passed to text recognition.
                    String filePath = result.get(0);
                    recognizeText(filePath);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void uploadImages(List<String> filePaths) {
        // Compression runs on the io scheduler and the results are handled on the main thread.
        // compose(bindToLifecycle()) ties the subscription to the fragment's lifecycle, so results
        // are not delivered to a torn-down fragment.
        ImageLoader2.compressImages(getHostActivity(), filePaths)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onImagesCompressed((List<String>) o);
                    }

                    public void onImagesCompressed(List<String> filePaths) throws Exception {
                        // Only the compressed files are uploaded, and their names come back
                        // through onPathResult under TYPE_PHOTO.
                        uploadFiles("bookclock/img", filePaths);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showError((Throwable) o);
                    }

                    public void showError(Throwable throwable) throws Exception {
                        // Compression errors only show the throwable's message as a toast; nothing
                        // is uploaded.
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void recognizeText(String imagePath) {
        // The false argument is passed together with the loading text; both result paths below
        // call hideLoading to clear it.
        showLoading("智能识别中，请稍候...", false);
        OcrUtils.recognizeGeneral(getHostActivity(), imagePath, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                showResult((GeneralResult) result);
            }

            public void showResult(GeneralResult result) {
                hideLoading();
                SpanUtils spanUtils = new SpanUtils();
                List<WordSimple> wordList = result.getWordList();
                // Recognized words are concatenated with no separator, and the result replaces
                // anything already in the highlights field.
                for (WordSimple wordSimple : wordList) {
                    spanUtils.append(wordSimple.getWords());
                }
                mHighlightsEt.setText(spanUtils.create());
            }

            @Override
            public void onError(OCRError error) {
                // A recognition error only hides the loading state and leaves the highlights text
                // untouched.
                hideLoading();
            }
        });
    }

    private void uploadFiles(String remotePath, List<String> filePaths) {
        // Uploads always go through the presenter; the remote folder chosen here must match the
        // folder that onPathResult or splitImagePaths prefixes to the returned names.
        presenter.uploadFiles(remotePath, filePaths);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so an event posted later cannot reach views
        // that are already unbound.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishClockEvent event) {
        String highlights = mHighlightsEt.getText().toString();
        if (StringUtils2.isEmpty(highlights)) {
            showToast("精彩片段不能为空");
            return;
        }
        String experience = mExperienceEt.getText().toString();
        if (StringUtils2.isEmpty(experience)) {
            showToast("心得体会不能为空");
            return;
        }

        Map<String, String> params = new HashMap<>(16);
        Map<String, String> bizParms = new HashMap<>(16);
        bizParms.put("isbn", isbn);
        bizParms.put("clockId", clockId);
        bizParms.put("highlights", highlights);
        bizParms.put("experience", experience);
        bizParms.put("imgs", imagePaths);
        bizParms.put("ringthemeId", groupCircleId);
        bizParms.put("voices", voicePath);
        bizParms.put("voicesLength", String.valueOf(voiceLength));
        params.put("bizParms", JSON.toJSONString(bizParms));
        presenter.publishClock(params);
    }
}
