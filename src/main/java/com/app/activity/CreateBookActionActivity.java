/*
 * Builds and submits a book-review activity, or edits an existing one when it is started with an
 * activity id. In edit mode it fetches the activity detail, fills the form, loads the restricted
 * books by ISBN and looks up the bound ring's name; some fields are locked once the activity has
 * passed its check. The cover comes from the camera, the gallery, a crop screen, or a photo dialog
 * that uploads the file at once. Dates come from a popup, the ring from a search popup, and
 * restricted books from a search screen into a horizontal list. On submit the progress dialog is
 * shown, validateForm checks the form, and saveActivity posts one JSON object and finishes on
 * success.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.AppPaths;
import com.app.AppUtil;
import com.app.dialog.DialogHelper;
import com.app.dialog.RingSearchPopup;
import com.app.dialog.SelectPicPopup;
import com.app.tools.FileHelper;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.DateTimePickerPopup;
import com.app.vo.RingList;
import com.app.vo.RingThemeDetailVO;
import com.database.bean.BookActionDetail;
import com.database.bean.SearchBook;
import com.database.bean.ZhiDingBook;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.library.activity.BookDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.widget.GetPhotoDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建书评活动
 */
public class CreateBookActionActivity extends AppBaseActivity implements View.OnClickListener,
        RingSearchPopup.OnRingSelectListener, SelectPicPopup.SelectPicListener {

    private static final int RESERVED_REQUEST_CODE = 333;
    /**
     * Set to this in initData and used by the network callbacks, dialogs and toasts.
     */
    private CreateBookActionActivity context;
    private ImageView autoSwitchView;
    private ImageView coverImageView;
    private TextView titleView;
    private TextView ringNameView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private TextView createButton;
    private EditText themeEdit;
    private EditText introductionEdit;
    private EditText prizeEdit;
    private EditText judgesEdit;
    private EditText urlEdit;
    private RelativeLayout addOldBookLayout;
    private RelativeLayout bindRingLayout;
    private GetPhotoDialog photoDialog;
    private FileHelper fileHelper;
    /**
     * Toggled by the switch image; when true, validateForm requires at least one book and
     * saveActivity sends limit and limitTo.
     */
    private boolean limitEnabled = false;
    /**
     * Created in initData. It is shown when the create button is tapped and dismissed on every
     * path that ends a submit.
     */
    private ProgressDialog progressDialog;
    /**
     * Captured in bindViews so the cover height can be raised to 500 px after a local image is
     * chosen.
     */
    private ViewGroup.LayoutParams coverLayoutParams;
    private BookListAdapter bookAdapter;
    /**
     * The same list instance is handed to BookListAdapter, so additions here and removals through
     * a row's close button both change what is displayed and what is saved.
     */
    private List<ZhiDingBook.ListBean> selectedBooks = new ArrayList<>();
    /**
     * onActivityResult treats results with this request code as a chosen book carried in the
     * "commentBook" extra.
     */
    public static int REQUEST_SEARCH_BOOK = 4;
    final int optionFirst = 1;
    final int optionSecond = 2;
    final int optionThird = 3;
    /**
     * Cover location sent as "image". It is set from the server URL in edit mode, from a local
     * path after a gallery, camera or crop result, or from the resources base URL after an upload;
     * validateForm rejects an empty value.
     */
    private String imagePath;
    /**
     * Holds the part of a server image URL after its folder name, and is cleared whenever a local
     * image replaces the cover.
     */
    private String imageKey = "";
    /**
     * Empty for a new activity. fillActivityDetail sets it, and saveActivity sends it as "id" only
     * when it is non-empty.
     */
    private String activityId = "";
    /**
     * Sent as "ringThemeId" on save. It is set from the loaded detail or from onRingSelected, and
     * used by loadRingTheme to fetch the display name.
     */
    private String ringThemeId = "";
    /**
     * Compared against the detail's active flag; together with statusActive it decides which
     * fields fillActivityDetail locks.
     */
    final int statusDefault = 0;
    /**
     * A check status equal to this value locks the theme and both dates in edit mode.
     */
    final int statusActive = 1;
    private int imageWidth;
    private int imageHeight;
    /**
     * Message 1 is sent by the upload-failure callback. It dismisses the progress dialog and shows
     * the busy toast through this handler rather than from the callback itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    ToastUtil.showShort(context, R.string.server_is_busy);
                    break;

                default:
                    break;
            }
        }
    };

    private List<String> pendingIsbns = new ArrayList<>();
    /**
     * Reused on every save; saveActivity resets its length to 0 first so ISBNs from an earlier
     * attempt are not carried over.
     */
    private StringBuffer isbnBuffer = new StringBuffer();
    /**
     * A new timestamped path is set on each cover tap. The camera result with request code 2
     * checks that this file exists before starting the crop screen.
     */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_book_action;
    }

    @Override
    protected void initData() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        // The spinner dialog is not cancelable, so it stays up until code dismisses it.
        progressDialog = DialogHelper.createSpinnerDialog(context, "创建中···", false);
        // A non-empty id switches the screen to edit mode.
        String bookActivityId = getIntent().getStringExtra("bookActivityId");
        // initTopBar and bindViews must run before loadActivityDetail, because its callbacks write
        // into the views and fileHelper they create.
        initTopBar();
        bindViews();
        if (!DataUtil.isEmpty(bookActivityId)) {
            loadActivityDetail(bookActivityId);
            // saveActivity later compares the button text with this label to decide whether to
            // send the edit broadcast.
            createButton.setText("确认修改");
        }
    }

    @Override
    protected void initListeners() {

    }

    private void initTopBar() {
        // onDestroy calls cleanup on this helper.
        fileHelper = new FileHelper(context);
        View topBack = findViewById(R.id.top_back_bg);
        titleView = (TextView) findViewById(R.id.top_bar_content);
        Button nextBtn = (Button) findViewById(R.id.top_bar_next);
        titleView.setText("创建书评活动");
        nextBtn.setVisibility(View.GONE);
        // The on-screen back arrow goes through the same confirmation as the hardware back key.
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    /**
     * Makes a signed POST for the activity detail. On errcode 0 it fills the form, on another code
     * it shows the server message, and an empty response is ignored.
     */
    private void loadActivityDetail(String bookActivityId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activityId", bookActivityId);
        HttpHelper.postSigned(context, "http://api.readclub.example/userCenter/API/v3/bookReview/getBRActivityDetail.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            BookActionDetail detail = new Gson().fromJson(response, BookActionDetail.class);
                            if (detail.getErrcode() == 0) {
                                BookActionDetail.DataBean data = detail.getData();
                                fillActivityDetail(data);
                            } else {
                                ToastUtil.showShort(context, detail.getErrmsg());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(context, R.string.server_is_busy);
                    }
                });
    }

    /**
     * Copies a loaded activity into the form and then starts two more requests: one for the
     * restricted books and one for the ring name.
     */
    private void fillActivityDetail(BookActionDetail.DataBean data) {
        activityId = data.getId();
        if (!DataUtil.isEmpty(data.getImage())) {
            imagePath = data.getImage();
            // Keeps the text after the folder segment as imageKey, e.g.
            // ".../bookReviewActivity/a.jpg#800*600" gives "a.jpg#800*600".
            String[] imageKeys = data.getImage().split("bookReviewActivity/");
            if (!DataUtil.isEmpty(imageKeys[1])) {
                imageKey = imageKeys[1];
            }
            // The "#" suffix carries the image size in the form uploadCoverImage builds; it is cut
            // off before display, so "a.jpg#800*600" loads "a.jpg".
            ImageLoader2.displayImage(data.getImage().split("#")[0], coverImageView);
        }
        themeEdit.setText(data.getTheme());
        introductionEdit.setText(data.getIntroductionStr());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Dates arrive as millisecond strings and are shown as yyyy-MM-dd in the device time zone,
        // the same form that validateForm parses and saveActivity sends.
        beginTimeView.setText(sdf.format(new Date(Long.valueOf(data.getStartDate()))));
        endTimeView.setText(sdf.format(new Date(Long.valueOf(data.getEndDate()))));
        // For a restricted activity it turns the switch on, shows the book area and fetches the
        // books listed in limitTo, the "_"-joined ISBN string that saveActivity builds.
        if (data.isLimit()) {
            limitEnabled = true;
            autoSwitchView.setImageResource(R.drawable.img_zidong_open);
            addOldBookLayout.setVisibility(View.VISIBLE);
            loadBooksByIsbns(data.getLimitTo());
        }
        if (!DataUtil.isEmpty(data.getPrize())) {
            prizeEdit.setText(data.getPrize());
        }
        if (!DataUtil.isEmpty(data.getRater())) {
            judgesEdit.setText(data.getRater());
        }
        // The detail carries only the ring id; the name is filled in later by loadRingTheme's
        // callback.
        ringThemeId = data.getRingThemeId();
        loadRingTheme();
        // Once the check status is active, the theme and dates are locked. If the active flag
        // equals statusDefault, the ring binding is locked as well, and a dialog lists the locked
        // fields.
        if (data.getCheckStatus() == statusActive) {
            themeEdit.setEnabled(false);
            beginTimeView.setEnabled(false);
            endTimeView.setEnabled(false);
            if (data.getActive() == statusDefault) {
                bindRingLayout.setEnabled(false);
                showInfoDialog("活动主题、开始时间、结束时间、绑定组圈不可修改");
            } else {
                showInfoDialog("活动主题、开始时间、结束时间不可修改");
            }
        }
    }

    /**
     * Shows a non-cancelable message with a single OK button that closes it.
     */
    private void showInfoDialog(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
        builder.create();
    }

    /**
     * Fetches books for an ISBN string and appends them to selectedBooks rather than replacing it,
     * so each call adds its results to what is already shown.
     */
    private void loadBooksByIsbns(String limitTo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isbns", limitTo);
        HttpHelper.postSigned(context, "http://api.readclub.example/userCenter/API/Book/getBookListByISBNs.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            ZhiDingBook book = new Gson().fromJson(response, ZhiDingBook.class);
                            if (book.getErrcode() == 0) {
                                List<ZhiDingBook.ListBean> list = book.getList();
                                selectedBooks.addAll(list);
                                bookAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showShort(context, book.getErrmsg());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(context, R.string.server_is_busy);
                    }
                });
    }

    /**
     * Fetches the display name for ringThemeId. Request failures and parse errors are ignored and
     * leave the name empty, and validateForm rejects an empty name until a ring is bound.
     */
    private void loadRingTheme() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ringId", ringThemeId);
        HttpHelper.postSigned(context, "http://api.readclub.example/userCenter/API/v3/ringTheme/getRingThemeInfo.do", params,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                RingThemeDetailVO themeDetailVO = new Gson().fromJson(response, RingThemeDetailVO.class);
                                if (themeDetailVO.getErrcode() == 0) {
                                    RingThemeDetailVO.RingThemeEntity themes = themeDetailVO.getRingTheme();
                                    ringNameView.setText(themes.getTheme());
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Returning true stops the default back handling, so the activity closes only through
     * confirmExit's positive button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving. Only the positive button calls finish; the negative button just closes
     * the dialog.
     */
    private void confirmExit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您还未创建活动，确定要退出吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
        builder.create();
    }

    /**
     * Looks up every form view and wires the click listeners to this activity's onClick.
     */
    private void bindViews() {
        autoSwitchView = (ImageView) findViewById(R.id.img_book_swith);
        autoSwitchView.setOnClickListener(this);
        addOldBookLayout = (RelativeLayout) findViewById(R.id.rel_addold_book);
        findViewById(R.id.tv_addoldbook).setOnClickListener(this);
        RecyclerView horizontalList = (RecyclerView) findViewById(R.id.hot_addoldbooklist_horizontal);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        // The chosen books scroll sideways in a single row.
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(horizontalLayoutManager);
        // The adapter shares selectedBooks, so notifyDataSetChanged after changing that list
        // refreshes the row.
        bookAdapter = new BookListAdapter(selectedBooks);
        horizontalList.setAdapter(bookAdapter);
        bindRingLayout = (RelativeLayout) findViewById(R.id.rel_bind_ring);
        bindRingLayout.setOnClickListener(this);
        ringNameView = (TextView) findViewById(R.id.tv_ring_name);
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        coverImageView = (ImageView) findViewById(R.id.img_choose_bg);
        coverImageView.setOnClickListener(this);
        createButton = (TextView) findViewById(R.id.tv_create_ok);
        createButton.setOnClickListener(this);
        themeEdit = (EditText) findViewById(R.id.et_action_theme);
        introductionEdit = (EditText) findViewById(R.id.et_action_introduction);
        prizeEdit = (EditText) findViewById(R.id.et_action_award);
        judgesEdit = (EditText) findViewById(R.id.et_action_judges);
        urlEdit = (EditText) findViewById(R.id.et_action_url);
        coverLayoutParams = coverImageView.getLayoutParams();
    }

    /**
     * Puts the id under "bookActivityId"; a null or empty id opens the screen in create mode.
     */
    public static void start(Activity context, String id) {
        Intent starter = new Intent(context, CreateBookActionActivity.class);
        starter.putExtra("bookActivityId", id);
        context.startActivity(starter);
    }

    /**
     * Sends every form click to its own handler by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_book_swith:
                // Turning the switch off only hides the book area; selectedBooks keeps its
                // entries, but they are sent only while the switch is on.
                limitEnabled = !limitEnabled;
                if (limitEnabled) {
                    autoSwitchView.setImageResource(R.drawable.img_zidong_open);
                    addOldBookLayout.setVisibility(View.VISIBLE);
                } else {
                    autoSwitchView.setImageResource(R.drawable.img_zidong_close);
                    addOldBookLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.img_choose_bg:
                // Each tap picks a fresh path of the form imageDir + "/" + current millis +
                // ".jpg".
                photoPath = AppPaths.imageDir + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                // The dialog's result comes back with request code 99, which onActivityResult
                // handles by uploading the first chosen file.
                photoDialog = new GetPhotoDialog(this, false, 1, 99);
                photoDialog.show();
                break;
            case R.id.rel_bind_ring:
                // The popup reports the chosen ring through onRingSelected on this activity.
                new RingSearchPopup(context, bindRingLayout, "活动").setListener(this);
                break;
            case R.id.tv_addoldbook:
                // A book picked there is expected back through onActivityResult under
                // REQUEST_SEARCH_BOOK.
                AddActionBookActivity.start(context);
                break;
            case R.id.tv_begin_time:
                showDatePicker(beginTimeView, "活动开始");
                break;
            case R.id.tv_end_time:
                showDatePicker(endTimeView, "活动结束");
                break;
            case R.id.tv_create_ok:
                // The dialog is shown before validation. Each failing check in validateForm
                // dismisses it, and saveActivity's callbacks dismiss it otherwise.
                progressDialog.show();
                if (validateForm()) {
                    saveActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, which dismisses the
     * progress dialog, shows a toast and returns false. The order is cover, theme, introduction,
     * both dates, books when restricted, end date against now, begin against end, and ring.
     */
    private boolean validateForm() {
        if (DataUtil.isEmpty(imagePath)) {
            progressDialog.dismiss();
            ToastUtil.show(this, "亲,请先选择一张图片哦！", Gravity.TOP);
            return false;
        }
        if (DataUtil.isEmpty(themeEdit.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "请输入活动主题");
            return false;
        }
        if (DataUtil.isEmpty(introductionEdit.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "请输入活动简介");
            return false;
        }
        if (beginTimeView.getText().toString().trim().equals("")) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "请选择点名开始时间");
            return false;
        }
        if (endTimeView.getText().toString().trim().equals("")) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "请选择点名结束时间");
            return false;
        }

        if (limitEnabled) {
            if (DataUtil.isEmpty(selectedBooks)) {
                progressDialog.dismiss();
                ToastUtil.showShort(context, "请增加指定书籍或者指定书籍按钮设为关");
                return false;
            }
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The end date is taken at 00:00, so an end date of today already fails: the current
            // time is past that midnight. Only a later day passes.
            if (
                    (new Date(System.currentTimeMillis()))
                            .compareTo(
                                    (sdf.parse(endTimeView.getText().toString() + " 00:00"))
                            ) > 0
                    ) {
                progressDialog.dismiss();
                ToastUtil.showShort(context, "结束时间不能晚于当前时间");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // A begin date after the end date is rejected; equal dates pass because compareTo
            // returns 0.
            if (
                    (sdf.parse(beginTimeView.getText().toString() + " 00:00"))
                            .compareTo(
                                    (sdf.parse(endTimeView.getText().toString() + " 00:00"))
                            ) > 0
                    ) {
                progressDialog.dismiss();
                ToastUtil.showShort(context, "结束时间不能晚于开始时间");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The bound ring is judged by the displayed name, which both onRingSelected and
        // loadRingTheme set.
        if (DataUtil.isEmpty(ringNameView.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(context, "请绑定组圈");
            return false;
        }
        return true;
    }

    /**
     * Caps height at 1400 and width at 800 independently, compresses the image and uploads it,
     * then calls saveActivity. For example, a 1080x1920 image is capped to 800*1400.
     */
    private void uploadCoverImage() {
        int[] imageSize = AppUtil.getImageSize(imagePath);
        if (!DataUtil.isEmpty(imageSize)) {
            imageHeight = imageSize[1];
            if (imageHeight > 1400) {
                imageHeight = 1400;
            }
            imageWidth = imageSize[0];
            if (imageWidth > 800) {
                imageWidth = 800;
            }
            String imgUrl = ImageLoader2.compressImage(imagePath,
                    imageWidth, imageHeight);
            HttpUtil.upLoadFiles(Arrays.asList(imgUrl),
                    "bookReviewActivity", new HttpUtil.OnPostListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Drops two characters from each end of the response and appends
                            // "#width*height"; a response of ["k.jpg"] would give
                            // "k.jpg#800*1400".
                            imageKey = response.substring(2, response.length() - 2)
                                    + "#" + imageWidth + "*" + imageHeight;
                            saveActivity();
                        }

                        @Override
                        public void onFailure() {
                            // Failure runs in the upload callback, so the dialog dismissal and
                            // toast go through the handler's message 1.
                            handler.sendEmptyMessage(1);
                        }
                    });
        } else {
            ToastUtil.showShort(context, "图片宽高获取失败");
            progressDialog.dismiss();
        }
    }

    /**
     * Collects the form into one map: required fields always, optional text fields only when
     * non-blank, and the id only in edit mode. It then posts the map as the single signed
     * "bizParms" value.
     */
    private void saveActivity() {
        Map<String, Object> items = new HashMap<String, Object>();
        if (!DataUtil.isEmpty(activityId)) {
            items.put("id", activityId);
        }
        items.put("theme", themeEdit.getText().toString().trim());
        items.put("image", imagePath);
        items.put("introduction", introductionEdit.getText().toString().trim());
        items.put("startDate", beginTimeView.getText().toString());
        items.put("endDate", endTimeView.getText().toString());
        if (limitEnabled) {
            items.put("limit", true);
            // ISBNs are joined with "_" and the trailing underscore is dropped, so books A and B
            // give "A_B". validateForm has already required a non-empty list when the switch is
            // on.
            isbnBuffer.setLength(0);
            for (int i = 0; i < selectedBooks.size(); i++) {
                ZhiDingBook.ListBean listBean = selectedBooks.get(i);
                isbnBuffer.append(listBean.getIsbn() + "_");
            }
            items.put("limitTo", isbnBuffer.substring(0, isbnBuffer.toString().length() - 1));
        }
        if (!DataUtil.isEmpty(prizeEdit.getText().toString().trim())) {
            items.put("prize", prizeEdit.getText().toString().trim());
        }
        if (!DataUtil.isEmpty(judgesEdit.getText().toString().trim())) {
            items.put("rater", judgesEdit.getText().toString().trim());
        }
        if (!DataUtil.isEmpty(urlEdit.getText().toString().trim())) {
            items.put("operationUrl", urlEdit.getText().toString().trim());
        }
        items.put("ringThemeId", ringThemeId);
        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
        map.add(items);
        // The map is wrapped in a one-element list and the outer brackets are cut off, so
        // [{"theme":"x"}] becomes {"theme":"x"}.
        String json = new Gson().toJson(map);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(context, "http://api.readclub.example/userCenter/API/v3/bookReview/saveBRActivity.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so every server reply ends the spinner whatever its
                        // content.
                        progressDialog.dismiss();
                        if (!DataUtil.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int errcode = jsonObj.getInt("errcode");
                                String errmsg = jsonObj.getString("errmsg");
                                if (errcode == 0) {
                                    ToastUtil.showShort(context, "创建成功,请耐心等待审核");
                                    // Only in edit mode is the "BIANJIBOOKACTION" broadcast sent
                                    // before the screen finishes.
                                    if (createButton.getText().equals("确认修改")) {
                                        Intent broadcastIntent = new Intent();
                                        broadcastIntent.setAction("BIANJIBOOKACTION");
                                        CreateBookActionActivity.this.sendBroadcast(broadcastIntent);
                                    }
                                    finish();
                                } else {
                                    ToastUtil.showShort(context, errmsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
     * Opens the date popup centred over the root view, 90% of the screen width (1080 px gives
     * 972), with the current time in yyyyMMddHHmmss and the text view it fills. The window behind
     * is dimmed to half alpha while it shows.
     */
    private void showDatePicker(TextView textView, String preText) {
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rWidth = windowManager.getDefaultDisplay().getWidth();
        DateTimePickerPopup pop = new DateTimePickerPopup(
                context, format.format(date), textView, preText, "-2");
        pop.setWidth(rWidth * 9 / 10);
        pop.setFocusable(false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.showAtLocation((View) findViewById(R.id.action), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only successful results are handled; cancelled or failed returns are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEARCH_BOOK) {
                // A returned book is added only if no selected book has the same ISBN. It is
                // converted into a list item with its authors, id, ISBN, thumbnail and title.
                SearchBook.ListEntity book = (SearchBook.ListEntity) data.getExtras().getSerializable("commentBook");
                boolean isadd = false;
                if (!DataUtil.isEmpty(selectedBooks)) {
                    for (int i = 0; i < selectedBooks.size(); i++) {
                        if (selectedBooks.get(i).getIsbn().equals(book.getIsbn())) {
                            isadd = true;
                        }
                    }
                }
                if (!isadd) {
                    ZhiDingBook.ListBean bookme = new ZhiDingBook.ListBean();
                    bookme.setAuthors(book.getAuthors());
                    bookme.setBookId(book.getBookId());
                    bookme.setIsbn(book.getIsbn());
                    bookme.setThumbnailUrl(book.getThumbnailUrl());
                    bookme.setTitle(book.getTitle());
                    selectedBooks.add(bookme);
                    bookAdapter.notifyDataSetChanged();
                }
            }
            // A gallery pick resolves the file path from the Uri, enlarges the cover view and
            // clears imageKey. Every other request code, REQUEST_SEARCH_BOOK included, falls
            // through to the switch below.
            if (requestCode == pickRequestCode) {
                Uri uri = data.getData();
                imagePath = fileHelper.getPathFromUri(uri);
                coverLayoutParams.height = 500;
                coverImageView.setLayoutParams(coverLayoutParams);
                ImageLoader.getInstance().displayImage(("file://" + imagePath), coverImageView);
                imageKey = "";
            } else {
                switch (requestCode) {
                    // Code 1 is the crop screen's result; its "cut_pic" path becomes the cover.
                    case 1: {
                        if (data != null) {

                            ImageLoader.getInstance().displayImage(("file://" + data.getStringExtra("cut_pic")), coverImageView);
                            ImageLoader.getInstance().displayImage(("file://" + data.getStringExtra("cut_pic")), coverImageView);

                            imagePath = data.getStringExtra("cut_pic");
                        }
                        break;
                    }
                    // Code 2 is a camera shot written to photoPath. If the file exists, it goes to
                    // the crop screen, which answers with code 1.
                    case 2: {
                        if (photoPath != null) {
                            File f1 = new File(photoPath);
                            if (f1.exists())
                                ClipPicActionActivity.start(this, photoPath, 1, false, 30);
                        }
                        break;
                    }
                    // Code 3 is a picked image whose path is sent to the crop screen, which also
                    // answers with code 1.
                    case 3: {
                        if (data != null) {
                            Uri uri = data.getData();
                            ClipPicActionActivity.start(this, ImageLoader2.getPathFromUri(this, uri), 1, false, 30);
                        }
                        break;
                    }
                    // Handled only when the photo dialog was opened from a cover tap; the first
                    // chosen file is uploaded at once.
                    case 99:
                        if (photoDialog != null) {
                            List<String> localImagePaths = GetPhotoDialog.parseData(data);
                            if (CollectionUtils.isNotEmpty(localImagePaths)) {
                                uploadImageFile(localImagePaths.get(0));
                            }
                        }
                        break;
                    // The camera wrote the photo into tempPhotoFile through EXTRA_OUTPUT, so that
                    // file becomes the cover.
                    case cameraRequestCode:
                        imagePath = tempPhotoFile.getAbsolutePath();
                        coverLayoutParams.height = 500;
                        coverImageView.setLayoutParams(coverLayoutParams);
                        ImageLoader.getInstance().displayImage(("file://" + imagePath), coverImageView);
                        imageKey = "";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Uploads a file into the "bookReviewActivity" folder, bound to the activity lifecycle.
     * Loading is shown on subscribe and hidden on both outcomes; on success imagePath becomes the
     * resources base URL, the folder name and the returned file name, and the cover shows it.
     */
    @SuppressLint("CheckResult")
    private void uploadImageFile(String localPath) {
        ApiClient.getInstance().uploadFile("bookReviewActivity", null, new File(localPath))
                .compose(bindLifecycle())
                .compose(RxSchedulers.get())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileName) throws Exception {
                        hideLoading();
                        imagePath = AppConstants.resourcesBaseUrl + File.separator + "bookReviewActivity" +
                                File.separator + fileName;
                        ImageLoader2.display(coverImageView, imagePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Sets both the visible name, which validateForm checks, and the id, which saveActivity sends.
     */
    @Override
    public void onRingSelected(RingList theme) {
        ringNameView.setText(theme.getTheme());
        ringThemeId = theme.getRingId();
    }

    /**
     * The camera option goes through takePhoto, whose result arrives under cameraRequestCode.
     */
    @Override
    public void onTakeSelected() {
        takePhoto();
    }

    /**
     * Starts the capture intent for photoPath under request code 2 when an app can handle it,
     * otherwise shows a toast.
     */
    private void openCamera() {
        if (ImageLoader2.buildPhotoIntent(photoPath)
                .resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.buildPhotoIntent(photoPath), 2);
        } else {
            ToastUtil.showShort(context, R.string.takepic_not_found);
        }

    }

    /**
     * Opens the system image picker; its result is handled under pickRequestCode.
     */
    @Override
    public void onLocalSelected() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Set by takePhoto just before the camera starts and read when cameraRequestCode returns.
     */
    private File tempPhotoFile;
    /**
     * These two codes must differ from 1, 2, 3, 4 and 99, which onActivityResult already uses.
     */
    private final int cameraRequestCode = 100;
    private final int pickRequestCode = 200;

    /**
     * Makes sure the picture directory exists, then asks the camera to write into a new file
     * there. If no camera app exists, the exception is swallowed and nothing happens.
     */
    private void takePhoto() {
        try {
            File dir = new File(fileHelper.getPictureDir());
            if (!dir.exists()) dir.mkdirs();
            tempPhotoFile = new File(dir, createImageFileName());
            startActivityForResult(buildCaptureIntent(tempPhotoFile), cameraRequestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    private Intent buildCaptureIntent(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }

    /**
     * The quoted IMG is literal and the time has one-second resolution, e.g.
     * IMG_<year>_<month>_<day>_<h>_<m>_<s>.jpg.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the helper created in initTopBar release what it holds when the screen is
        // destroyed.
        this.fileHelper.cleanup();
    }

    /**
     * Shows the chosen books from the shared list and lets each row be removed or opened.
     */
    private class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> {
        private List<ZhiDingBook.ListBean> books;

        public BookListAdapter(List<ZhiDingBook.ListBean> list) {
            this.books = list;
        }

        /**
         * Inflates one row and stores its views in the holder so binding does not look them up
         * again.
         */
        public BookViewHolder createBookItemView(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.aciton_addbook_list, parent, false);
            BookViewHolder viewHolder = new BookViewHolder(view);
            viewHolder.rowLayout = (RelativeLayout) view.findViewById(R.id.rel_addbook);
            viewHolder.coverView = (ImageView) view.findViewById(R.id.img_book_cover);
            viewHolder.closeView = (ImageView) view.findViewById(R.id.img_book_close);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_book_new_name);
            viewHolder.authorView = (TextView) view.findViewById(R.id.tv_book_new_auther);
            return viewHolder;
        }

        /**
         * Empty titles and authors are set to "" so recycled rows do not keep an earlier book's
         * text, and a missing thumbnail falls back to the default cover.
         */
        public void bindBookItem(BookViewHolder holder, final int position) {
            final ZhiDingBook.ListBean book = books.get(position);
            if (!DataUtil.isEmpty(book.getTitle())) {
                holder.titleView.setText(book.getTitle());
            } else {
                holder.titleView.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                holder.authorView.setText(book.getAuthors());
            } else {
                holder.authorView.setText("");
            }
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.loadImage(
                        book.getThumbnailUrl(),
                        holder.coverView,
                        ImageLoader2.displayOptions);
            } else {
                holder.coverView.setImageResource(R.drawable.pic_default_book);
            }
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the row was bound. Refreshing the whole list
                    // rebinds every row, so the remaining rows get their new positions.
                    books.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the book's detail screen by its ISBN.
                    BookDetailsActivity.launch(context, book.getIsbn());
                }
            });
        }

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBookItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BookViewHolder holder, int position) {
            bindBookItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list each time, so changes made outside the
            // adapter show after a refresh.
            return this.books.size();
        }

        /**
         * Its fields are filled by createBookItemView right after construction.
         */
        public class BookViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rowLayout;
            ImageView coverView;
            ImageView closeView;
            TextView titleView;
            TextView authorView;

            public BookViewHolder(View v) {
                super(v);
            }
        }
    }
}
