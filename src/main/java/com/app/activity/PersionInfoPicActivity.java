/*
 * Lets a user view, add and delete a person's pictures in a grid, then saves the resulting list of
 * picture names to the server. The caller passes the starting paths as the "imgList" extra; they
 * fill picList, which the grid shows, and are copied into the static
 * SelectPicAdapter.selectedPaths list that the picker and upload flows share. New pictures are
 * compressed and uploaded, and the returned names go through the handler's message 1. That step
 * puts the names already in picList in front of them and passes the underscore-joined string in
 * imgPaths to savePicPaths. A successful save rebuilds picList from the server's data, and on back
 * the final list is returned as "imgListChange" only if a save succeeded.
 */
package com.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppPaths;
import com.app.dialog.DialogHelper;
import com.app.dialog.SelectPicPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.blankj.utilcode.util.StringUtils;
import com.jalvirio.adapter.SelectPicAdapter;
import com.jalvirio.activity.ImageGridActivity;
import com.jalvirio.activity.PhotoActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.api.ApiClient;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.constants.AppConstants;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.zhihu.matisse.Matisse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SelectPicPopup.SelectPicListener so that onTakeSelected and onLocalSelected receive
 * the user's choice between camera and local gallery.
 */
public class PersionInfoPicActivity extends AppBaseActivity implements SelectPicPopup.SelectPicListener {
    private final static int REQUEST_GALLERY = 1;
    private final static int REQUEST_CAMERA = 2;
    private final static int REQUEST_PREVIEW = 3;
    /**
     * The storage permission uses this constant, while the camera permission request uses the
     * literal 222; onRequestPermissionsResult tells the two apart by these values.
     */
    private final static int REQUEST_STORAGE_PERMISSION = 333;

    /**
     * Pixel height of the add-image drawable, used as the side of each square cell and to size the
     * grid.
     */
    private int               picHeight;
    private PicGridAdapter    adapter;
    private ProgressDialog progressDialog;
    private GridView          gridPic;
    private View              bottomLine;
    private RelativeLayout    delBottomLayout;
    private TextView          picNumText;
    private TextView          uploadView;
    /**
     * deleteMode and selectMode start false and are flipped together by the top-bar button only,
     * so they always hold the same value. deleteMode drives the checkmark overlay and tap
     * behaviour; selectMode only chooses the toast after a save.
     */
    private boolean           deleteMode;
    private boolean           selectMode;
    /**
     * Set by openCamera just before launching the camera; the REQUEST_CAMERA result adds it only
     * if a file now exists at this path.
     */
    private String            cameraPath = "";

    /**
     * Pictures as shown in the grid; its order is both the grid position order and the order in
     * which names are joined into imgPaths.
     */
    private List<PicBeanVo> picList    = new ArrayList<>();

    /**
     * Underscore-joined picture names passed between steps: deleteSelectedPics, uploadFiles and
     * uploadToServer set it, handler message 1 prepends the existing names, and savePicPaths sends
     * it.
     */
    private String            imgPaths;

    /**
     * Becomes true only after the server accepts a save; both back paths return the list to the
     * caller only when it is set.
     */
    private boolean           changed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_persion_info_pic;
    }

    @Override
    protected void initView() {
        // A single dialog reused by every save; it is shown before the thread-based uploads and
        // dismissed on a successful save, on upload failure, or when there is nothing to upload.
        progressDialog = DialogHelper.createSpinnerDialog(PersionInfoPicActivity.this, "照片保存中···", true);

        // Unchecked cast of the list that start() stores under "imgList".
        List<String> imgList = (List<String>) getIntent().getSerializableExtra("imgList");

        initTopBar();

        // Each incoming path becomes an unselected PicBeanVo. The same paths are then copied into
        // the shared selectedPaths so later picker and upload steps treat existing pictures as
        // already chosen.
        if (!DataUtil.isEmpty(imgList)) {
            for (int i = 0; i < imgList.size(); i++) {
                String imgUrl = imgList.get(i);
                PicBeanVo picBeanVo = new PicBeanVo();
                picBeanVo.setPath(imgUrl);
                picList.add(picBeanVo);
            }

            for (int i = 0; i < picList.size(); i++) {
                SelectPicAdapter.selectedPaths.add(picList.get(i).getPath());
            }

        }

        uploadView = (TextView) findViewById(R.id.up_pic);

        gridPic = (GridView) findViewById(R.id.grid_pic_my);
        // The bitmap is decoded only to read its height.
        picHeight = BitmapFactory.decodeResource(getResources(), R.drawable.img_relase_add).getHeight();
        adapter = new PicGridAdapter();
        gridPic.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = gridPic.getLayoutParams();
        // Fixes the grid height to three rows of picHeight plus 20 px each; for example, a 200 px
        // drawable gives (200 + 20) * 3 = 660 px.
        layoutParams.height = (picHeight + 20) * 3;
        gridPic.setLayoutParams(layoutParams);

        bottomLine = findViewById(R.id.line_bottom);
        delBottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom_del);
        picNumText = (TextView) findViewById(R.id.tv_pic_num);
        // The delete button asks for confirmation first; only the positive button removes
        // anything.
        findViewById(R.id.tv_del_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PersionInfoPicActivity.this);
                builder.setMessage("").setCancelable(false)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteSelectedPics();
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    }).show();
                builder.create();

            }
        });

        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageSelector();
            }
        });
    }


    private void openImageSelector() {
        // Picks up to MAX_PIC_COUNT (9) images; the paths come back in onActivityResult under
        // REQUEST_CHOOSE_PIC.
        NavigationHelper.pickMediaWithPermission(PersionInfoPicActivity.this, false, true, MAX_PIC_COUNT, REQUEST_CHOOSE_PIC);
    }

    /*
     * 删除照片
     * */
    private void deleteSelectedPics() {

        // Counts the pictures that are not selected. Zero means every picture is marked, so the
        // method refuses and removes nothing; for example, 3 of 3 selected gives a count of 0 and
        // a toast.
        int count = 0;

        for (int i = 0; i < picList.size(); i++) {
            if (!picList.get(i).isSelected()) {
                count++;
            }
        }

        if (count == 0) {
            ToastUtil.showShort(PersionInfoPicActivity.this, "不能删除所有照片");
            return;
        }

        // Iterates backwards so that removing an item does not shift the indices still to be
        // visited.
        for (int i = picList.size() - 1; i >= 0; i--) {
            if (picList.get(i).isSelected()) {
                picList.remove(i);
            }
        }

        if (!DataUtil.isEmpty(picList)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < picList.size(); i++) {
                String imgUrl = "";
                // Network URLs are cut down to the part after "USER/background/", which is the
                // name the server stores. If the marker is absent, split returns one element and
                // the whole URL is kept; local paths are kept as they are.
                if (picList.get(i).getPath().startsWith("http")) {
                    String[] spli = picList.get(i).getPath().split("USER/background/");
                    if (spli.length > 1) {
                        imgUrl = spli[1];
                    } else {
                        imgUrl = spli[0];
                    }
                } else {
                    imgUrl = picList.get(i).getPath();
                }
                // Joins with "_" and no trailing separator, so ["a.jpg", "b.jpg"] becomes
                // "a.jpg_b.jpg".
                if (i == picList.size() - 1) {
                    buffer.append(imgUrl);
                } else {
                    buffer.append(imgUrl + "_");
                }
            }
            imgPaths = buffer.toString();
        } else {
            imgPaths = "";
        }

        // picList is already shortened locally before this request; a successful response then
        // replaces it with the server's list.
        savePicPaths();

    }


    /*
     * 删除、批量上传图片后保存图片路径
     * */
    private void savePicPaths() {
        // Sends the person id from AppCache and the full joined name list; the server treats
        // imgPath as the complete new set, not an addition.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("personId", AppCache.getPersonId2());
        requestParams.put("imgPath", imgPaths);

        HttpHelper.postSigned(this, "http://api.example/userCenter/API/v3/person/updateImgPath.do?", requestParams, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                String result = (String) o;

                if (!DataUtil.isEmpty(result)) {

                    // Parses the response with Gson; code 0 means the save succeeded and data
                    // holds the stored picture paths.
                    ServerResult serverResult = new com.google.gson.Gson().fromJson(result, ServerResult.class);

                    if (serverResult.getCode() == 0) {
                        progressDialog.dismiss();
                        changed = true;

                        // The grid is rebuilt only from the server's list, so the entries shown
                        // after a save are whatever the server returned. selectedPaths is reset to
                        // the same paths so later uploads start from the saved state.
                        picList.clear();
                        if (!DataUtil.isEmpty(serverResult.getData())) {
                            List<String> serverPics = serverResult.getData();
                            for (int i = 0; i < serverPics.size(); i++) {
                                PicBeanVo picBeanVo = new PicBeanVo();
                                picBeanVo.setPath(serverPics.get(i));
                                picList.add(picBeanVo);

                            }
                            adapter.notifyDataSetChanged();
                            SelectPicAdapter.selectedPaths.clear();
                            for (int j = 0; j < picList.size(); j++) {
                                SelectPicAdapter.selectedPaths.add(picList.get(j).getPath());
                            }
                        } else {
                            SelectPicAdapter.selectedPaths.clear();
                        }

                        if (selectMode) {
                            ToastUtil.showShort(PersionInfoPicActivity.this, "");
                        } else {
                            ToastUtil.showShort(PersionInfoPicActivity.this, "");
                        }
                    } else {
                        // On a non-zero code the server's message is shown and picList keeps its
                        // local state.
                        ToastUtil.showShort(PersionInfoPicActivity.this, serverResult.getMsg());
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.showShort(PersionInfoPicActivity.this,R.string.server_is_busy);
            }
        });

    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.top_bar_content)).setText("");
        final Button nextButton = (Button) findViewById(R.id.top_bar_next);
        nextButton.setText("");

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the current paths as "imgListChange" with RESULT_OK only after a
                // successful save; otherwise the activity finishes without setting a result.
                if (changed) {
                    List<String> imgList = new ArrayList<>();
                    for (int i = 0; i < picList.size(); i++) {
                        imgList.add(picList.get(i).getPath());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("imgListChange", (Serializable)imgList);
                    setResult(RESULT_OK, intent);

                }

                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pictures, the mode cannot be entered and a toast is shown instead.
                if (picList.size() == 0) {
                    ToastUtil.showShort(PersionInfoPicActivity.this, "");
                } else {
                    // Entering select mode hides the upload entry and shows the delete bar;
                    // leaving it reverses this. The selected flags on PicBeanVo are not reset, so
                    // earlier marks survive a round trip through the mode.
                    selectMode = !selectMode;
                    deleteMode = !deleteMode;
                    if (selectMode) {
                        uploadView.setVisibility(View.GONE);
                        nextButton.setText("");
                        bottomLine.setVisibility(View.VISIBLE);
                        delBottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        nextButton.setText("");
                        uploadView.setVisibility(View.VISIBLE);
                        bottomLine.setVisibility(View.GONE);
                        delBottomLayout.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling matches the top-bar back icon: the changed list is returned only after
        // a successful save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < picList.size(); i++) {
                    imgList.add(picList.get(i).getPath());
                }

                Intent intent = new Intent();
                intent.putExtra("imgListChange", (Serializable)imgList);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示图片适配器
    class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup p) {
            // Inflates a cell only when there is no view to recycle; every field below is set on
            // each call, so a recycled cell never shows stale state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.persion_my_pic_item, null);
            }

            ImageView imgPic = BaseViewHolder.get(convertView, R.id.img_pic_my);
            ImageView selectImg = BaseViewHolder.get(convertView, R.id.img_pic_choose);
            // Forces every image to a picHeight by picHeight square.
            ViewGroup.LayoutParams layoutParams = imgPic.getLayoutParams();
            layoutParams.height = picHeight;
            layoutParams.width = picHeight;
            imgPic.setLayoutParams(layoutParams);
            // 每条数据
            PicBeanVo picBeanVo = picList.get(position);

            if (deleteMode) {
                selectImg.setVisibility(View.VISIBLE);
            } else {
                selectImg.setVisibility(View.GONE);
            }

            if (picBeanVo.isSelected()) {
                selectImg.setImageResource(R.drawable.img_pic_true);
            } else {
                selectImg.setImageResource(R.drawable.img_pic_false);
            }

            // The prefix check ignores case here: URLs go to the network loader and anything else
            // is loaded as a local file.
            if (picBeanVo.getPath().toLowerCase().startsWith("http")) {
                ImageLoader2.displayNetImage(picBeanVo.getPath(), imgPic);
            } else {
                ImageLoader2.displayLocalImage(picBeanVo.getPath(), null, imgPic);
            }

            // Outside delete mode a tap opens the preview at this position, and the return is
            // handled under REQUEST_PREVIEW. In delete mode it toggles the mark and recounts every
            // selected item for the counter; for example, marking 2 of 5 shows "2".
            imgPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.hideKeyboard(PersionInfoPicActivity.this);
                    if (!deleteMode) {
                        PhotoActivity.start(PersionInfoPicActivity.this, position, REQUEST_PREVIEW);
                    } else {
                        picList.get(position).setSelected(!picList.get(position).isSelected());
                        PicGridAdapter.this.notifyDataSetChanged();

                        int count = 0;
                        for (int i = 0; i < picList.size(); i++) {
                            if (picList.get(i).isSelected()) {
                                count++;
                            }
                        }
                        picNumText.setText("" + count + "");

                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Runs on a worker thread started from onActivityResult. It compresses each shared path to a
     * 480 by 600 bound and uploads the compressed files. The callers strip network URLs first so
     * that only local files reach this method.
     */
    private void compressAndUpload() {
        String imgpath;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < SelectPicAdapter.selectedPaths.size(); i++) {
            Log.e("selectPicPaths" + i, SelectPicAdapter.selectedPaths.get(i));
            imgpath = ImageLoader2.compressImage(SelectPicAdapter.selectedPaths.get(i), 480, 600);
            Log.e("imgpath" + i, imgpath);
            list.add(imgpath);
            Log.e("list" + i, list.get(i));
        }
        uploadFiles(list);
    }


    private void uploadFiles(List<String> fileList) {

        // With nothing to upload, the dialog is dismissed and no request is made.
        if (fileList == null || fileList.size() == 0) {
            progressDialog.dismiss();
            return;
        }

        // Uploads into the "user/background" folder. Failure posts message 0; success expects a
        // JSON array of stored names, joins them with "_" into imgPaths and posts message 1.
        HttpUtil.upLoadFiles(fileList, "user/background", new HttpUtil.OnPostListener() {

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String jsonData) {
                Log.e("", "jsonData==" + jsonData.toString());

                List<String> parseArray = (List<String>) JSON.parse(jsonData);

                if (parseArray != null && parseArray.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < parseArray.size(); i++) {
                        if (i == parseArray.size() - 1) {
                            buffer.append(parseArray.get(i));
                        } else {
                            buffer.append(parseArray.get(i) + "_");
                        }
                    }
                    imgPaths = buffer.toString();
                    handler.sendEmptyMessage(1);
                }

            }
        });

    }


    /**
     * Created as a field, so it is bound to the main thread's looper and its messages run on the
     * UI thread whatever thread the upload callbacks use. Message 0 reports failure and message 1
     * merges and saves.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    ToastUtil.showShort(PersionInfoPicActivity.this, "");
                    break;
                case 1:

                    // Builds the existing names from picList the same way deleteSelectedPics does,
                    // then puts them in front of the new names. For example, picList
                    // ["…/USER/background/a.jpg"] and imgPaths "b.jpg" give "a.jpg_b.jpg".
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < picList.size(); i++) {
                        String imgUrl = "";
                        if (picList.get(i).getPath().startsWith("http")) {
                            String[] spli = picList.get(i).getPath().split("USER/background/");
                            if (spli.length > 1) {
                                imgUrl = spli[1];
                            } else {
                                imgUrl = spli[0];
                            }
                        } else {
                            imgUrl = picList.get(i).getPath();
                        }
                        if (i == picList.size() - 1) {
                            buffer.append(imgUrl);
                        } else {
                            buffer.append(imgUrl + "_");
                        }
                    }
                    // If picList yields an empty string, imgPaths keeps only the new names, with
                    // no leading separator.
                    if (!DataUtil.isEmpty(buffer.toString())) {
                        imgPaths = buffer.toString() + "_" + imgPaths;
                    }

                    savePicPaths();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectedPaths is static, so it is cleared here to keep a finished screen's paths out of
        // the next instance, which refills it in initView.
        SelectPicAdapter.selectedPaths.clear();
    }

    public static final int REQUEST_CHOOSE_PIC = 10;
    public static final int MAX_PIC_COUNT = 9;

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The REQUEST_CHOOSE_PIC path compresses the picked
        // files on an IO thread, delivers them on the main thread tied to the activity lifecycle,
        // and uploads them; an error shows its message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_PIC) {
                List<String> pahts = Matisse.obtainPathResult(data);
                if (CollectionUtils.isNotEmpty(pahts)) {
                    ImageLoader2
                        .compressImages(this, pahts)
                        .compose(this.bindToLifecycle())
                        .compose(RxSchedulers.ioMain())
                        .subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> pathList) throws Exception {
                                uploadToServer(pathList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                showToast(throwable.getMessage());
                            }
                        });
                }
            }
            // These branches read their input from the shared selectedPaths list rather than from
            // the result intent.
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Adds the new photo only while fewer than 9 paths are held and the camera
                    // actually wrote the file. Network entries are then removed so that only local
                    // files are compressed and uploaded.
                    if (SelectPicAdapter.selectedPaths.size() < 9) {
                        if (new File(cameraPath).exists()) {
                            SelectPicAdapter.selectedPaths.add(cameraPath);
                            progressDialog.show();
                            for (int i = SelectPicAdapter.selectedPaths.size() - 1; i >= 0; i--) {
                                if (SelectPicAdapter.selectedPaths.get(i).startsWith("http")) {
                                    SelectPicAdapter.selectedPaths.remove(i);
                                }
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    compressAndUpload();
                                }
                            }).start();
                        }
                    }
                    break;
                case REQUEST_PREVIEW:
                    // The emptiness check comes before network URLs are removed. If only URLs were
                    // present, compressAndUpload gets an empty list and uploadFiles just dismisses
                    // the dialog.
                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        progressDialog.show();
                        for (int i = SelectPicAdapter.selectedPaths.size() - 1; i >= 0; i--) {
                            if (SelectPicAdapter.selectedPaths.get(i).startsWith("http")) {
                                SelectPicAdapter.selectedPaths.remove(i);
                            }
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                compressAndUpload();
                            }
                        }).start();
                    }
                    break;
                case REQUEST_GALLERY:
                    // Network URLs are removed first, so an upload starts only if at least one
                    // local file remains.
                    for (int i = SelectPicAdapter.selectedPaths.size() - 1; i >= 0; i--) {
                        if (SelectPicAdapter.selectedPaths.get(i).startsWith("http")) {
                            SelectPicAdapter.selectedPaths.remove(i);
                        }
                    }

                    if (SelectPicAdapter.selectedPaths.size() != 0) {
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                compressAndUpload();
                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void uploadToServer(List<String> pathList) {
        // Expects a comma-separated string of stored names. Each name becomes a full URL
        // (resourcesBaseUrl, "user/background", name) that is appended to selectedPaths, and the
        // commas are turned into underscores, so "x.jpg,y.jpg" becomes "x.jpg_y.jpg". Message 1
        // then merges and saves. An empty reply only hides the loading view.
        ApiClient.getInstance().uploadImages("user/background", pathList)
            .compose(this.bindToLifecycle())
            .compose(RxSchedulers.observableIoMain())
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    showLoading("上传中，请稍候...", false);
                }
            })
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String pathstr) throws Exception {
                    hideLoading();
                    if(!StringUtils.isEmpty(pathstr)){
                        String[] imgs=pathstr.split(",");
                        List<String> pathLists=new ArrayList<>(16);
                        for(int i=0;i<imgs.length;i++){
                            pathLists.add(AppConstants.resourcesBaseUrl+File.separator+"user/background"+File.separator+imgs[i]);
                        }
                        SelectPicAdapter.selectedPaths.addAll(pathLists);
                        imgPaths = pathstr.replace(",", "_");
                        handler.sendEmptyMessage(1);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideLoading();
                    showToast(throwable.getMessage());
                }
            });
    }

    @Override
    public void onTakeSelected() {
        // Runtime permissions exist only from Android M. Without the camera grant, a request is
        // made with code 222 and the camera opens later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 222);
                return;
            }
            openCamera();
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Reads only the first result because each request here asks for a single
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageGridActivity.start(this, REQUEST_GALLERY);
                } else {
                    ToastUtil.showShort(this, "");
                }
                break;

            case 222:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT)
                        .show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openCamera() {
        // Each shot gets a new file named from the current time in milliseconds under
        // AppPaths.imageDir. The camera is launched only if some app can handle the intent;
        // otherwise a toast is shown.
        cameraPath = AppPaths.imageDir + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        if (ImageLoader2.getCameraIntent(cameraPath).resolveActivity(getPackageManager()) != null) {
            startActivityForResult(ImageLoader2.getCameraIntent(cameraPath), REQUEST_CAMERA);
        } else {
            ToastUtil.showShort(this, R.string.takepic_not_found);
        }
    }


    @Override
    public void onLocalSelected() {
        // Opens the in-app image grid once storage access is granted. Its result is handled in the
        // REQUEST_GALLERY branch, which reads the shared selectedPaths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ImageGridActivity.start(this, REQUEST_GALLERY);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            ImageGridActivity.start(this, REQUEST_GALLERY);
        }
    }

    /**
     * Launches for a result; the list must be serializable at runtime, and the caller gets the
     * updated list back under "imgListChange".
     */
    public static void start(Activity context, List<String> imgList,int requestCode) {
        Intent intent = new Intent(context, PersionInfoPicActivity.class);
        intent.putExtra("imgList", (Serializable)imgList);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * One grid entry. Its path is either a network URL or a local file path, and selected is
     * toggled by taps in delete mode and read by deleteSelectedPics.
     */
    class PicBeanVo implements Serializable{

        private String path;
        private boolean uploaded;
        private boolean selected;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isUploaded() {
            return uploaded;
        }

        public void setUploaded(boolean uploaded) {
            this.uploaded = uploaded;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Gson target for the save response; code 0 is success, msg is shown on failure, and data is
     * the saved picture list used to rebuild the grid.
     */
    class ServerResult{
        private int code;
        private String msg;

        private List<String> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
