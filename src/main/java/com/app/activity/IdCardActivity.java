/*
 * Shows the signed-in person's electronic ID card at full screen brightness, filling text fields
 * and drawing the card code as two Code 128 barcodes and a QR code. onCreate reads the local
 * UserInfo row, binds views, then requests card data from the server. A successful reply with at
 * least one card fills the views from the first card. A network error, a nonzero errcode or an
 * empty list falls back to showLocalInfo, which uses the local row and takes the phone number as
 * the code. Both paths set the shared cardCode before calling the three refresh methods, and the
 * image click handlers pass that same cardCode to CodeActivity.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.IdCardVo;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mining.app.zxing.QrCodeEncoder;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;

import java.util.List;

/**
 * 我的电子卡
 */
@Route(path = "/activity/IdCardActivity")
public class IdCardActivity extends BaseActivity {

    /**
     * Card text views; each is overwritten only when its source value passes the emptiness checks,
     * otherwise it keeps its previous text.
     */
    private TextView tvSchool, tvName, tvSex, tvCode, tvCodeNumber, tvDepartment, tvCodeSecond;
    private ImageView ivCode, ivCardBack, ivBarCode, ivSchool, ivHead, ivCardState;
    private UserInfo userInfo;
    /**
     * First entry of the server's card list; set only in the success path of loadCardInfo.
     */
    private IdCardVo.ListEntity cardInfo;
    /**
     * Value encoded into every barcode and QR image and passed to CodeActivity: the server's card
     * code when one is returned, else the local phone number, and null until either is set.
     */
    private String cardCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        //屏幕亮度调到最大
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1;
        // The brightness value applies to this window only and takes effect once the attributes
        // are set back here.
        getWindow().setAttributes(layoutParams);
        // May be null if no UserInfo row matches the cached person id. showLocalInfo then skips
        // the user fields.
        userInfo = DBHelper.getInstance().find(UserInfo.class, "personId=?",
                AppCache.getPersonId2());
        // Views must be bound before loadCardInfo, because its callback and showLocalInfo write
        // into them; userInfo is read first so the fallback path can use it.
        initTopBar();
        initViews();
        loadCardInfo();
    }

    private void initTopBar() {
        TextView tvTopContent = (TextView) findViewById(R.id.top_bar_content);
        Button btnNext = (Button) findViewById(R.id.top_bar_next);
        tvTopContent.setText("我的电子卡");
        btnNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        ivCardState = (ImageView) findViewById(R.id.img_card_state);
        tvSchool = (TextView) findViewById(R.id.tv_card_shcool);
        tvName = (TextView) findViewById(R.id.tv_card_name);
        tvSex = (TextView) findViewById(R.id.tv_card_sex);
        tvCode = (TextView) findViewById(R.id.tv_card_code);
        tvCodeNumber = (TextView) findViewById(R.id.tv_code);
        tvDepartment = (TextView) findViewById(R.id.tv_card_departments);
        tvCodeSecond = (TextView) findViewById(R.id.tv_code_1);
        ivHead = (ImageView) findViewById(R.id.img_card_head);
        ivSchool = (ImageView) findViewById(R.id.img_school);
        ivCode = (ImageView) findViewById(R.id.img_code);
        ivCardBack = (ImageView) findViewById(R.id.img_card_back);
        ivBarCode = (ImageView) findViewById(R.id.img_card_tiao);

        // The barcode under ivCode opens CodeActivity with the same cardCode and "条形码" label as
        // ivBarCode, while the QR image on ivCardBack uses "二维码"; if no code has been set yet,
        // null is passed.
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodeActivity.start(IdCardActivity.this, cardCode, "条形码");
            }
        });
        ivBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodeActivity.start(IdCardActivity.this, cardCode, "条形码");
            }
        });
        ivCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodeActivity.start(IdCardActivity.this, cardCode, "二维码");
            }
        });
    }

    /**
     * 判断activity是否被销毁
     *
     * @param activity
     * @return true被销毁了，false没有被销毁
     */
    public static boolean isActivityGone(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the version check keeps it from
        // being called on older systems, where only isFinishing is tested.
        return (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
                .isDestroyed()));
    }

    private void showLocalInfo() {

        // The title is set before the null check so it still appears when no local user row
        // exists.
        tvSchool.setText("电子身份卡");
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getUserName())) {
            tvName.setText("姓名: " + userInfo.getUserName());
        }
        if (!DataUtil.isEmpty(userInfo.getSex())) {
            if (userInfo.getSex()) {
                tvSex.setText("性别: " + "男");
            } else {
                tvSex.setText("性别: " + "女");
            }
        }
        // showLocalInfo can run from a network callback after the screen has closed, so the photo
        // load is skipped once the activity is finishing or destroyed; the photo path comes from
        // AppCache's user, not from userInfo.
        if (!isActivityGone(this)) {
            ImageLoader2.load(this, ivHead, AppCache.getUser().getPhotoPath());
        }
        if (!DataUtil.isEmpty(userInfo.getaClassId())) {
            // The local record supplies the class id for this field, shown with a 班级 label.
            tvDepartment.setText("班级: " + userInfo.getaClassId());
        }
        // The local path has no authentication data, so it always shows the app_card_no state
        // icon.
        ivCardState.setImageResource(R.drawable.app_card_no);
        if (!DataUtil.isEmpty(userInfo.getPhone())) {
            // Locally the phone number becomes cardCode, labelled 手机, and the three images are
            // redrawn from it; with no phone, cardCode and the images are left unchanged.
            cardCode = userInfo.getPhone();
            tvCode.setText("手机: " + cardCode);
            tvCodeSecond.setText(cardCode);
            tvCodeNumber.setText(cardCode);
            refreshCodeImage();
            refreshBarCodeImage();
            refreshQrImage();
        }
    }

    private void loadCardInfo() {
        // Sends a signed POST with no extra parameters; the callback either fills the card from
        // the reply or falls back to showLocalInfo.
        HttpHelper.postSigned(this, "https://api.example/userCenter/API/v3/person/getPersonCardByPersonId.do?", null,
                new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;
                onResponseText(responseText);
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                showLocalInfo();
            }

            public void onResponseText(String responseText) {
                // An empty response body leaves the screen untouched: neither server data nor
                // local data is shown.
                if (!DataUtil.isEmpty(responseText)) {
                    Gson gson = new Gson();
                    IdCardVo idCardVo = gson.fromJson(responseText, IdCardVo.class);
                    if (idCardVo.getErrcode() == 0) {
                        List<IdCardVo.ListEntity> list = idCardVo.getList();
                        // Only the first card in the list is used; any further entries are
                        // ignored.
                        if (list.size() != 0) {
                            cardInfo = list.get(0);
                            if (!DataUtil.isEmpty(cardInfo.getSchoolName()) && !DataUtil.isEmpty(cardInfo.getCardTypeName())) {
                                // School name and card type are joined with no separator, and only
                                // when both are present; otherwise the layout title stays.
                                tvSchool.setText(cardInfo.getSchoolName() + cardInfo.getCardTypeName());
                            }
                            if (!DataUtil.isEmpty(cardInfo.getRealName())) {
                                tvName.setText("姓名: " + cardInfo.getRealName());
                            }
                            if (StringUtils2.isNotEmpty(cardInfo.getUserPhotoPath())) {
                                ImageLoader2.load(ivHead, cardInfo.getUserPhotoPath());
                            }
                            // The Boolean flags here and for authentication are acted on only when
                            // DataUtil.isEmpty passes them; true maps to 男 and false to 女.
                            if (!DataUtil.isEmpty(cardInfo.isSex())) {
                                if (cardInfo.isSex()) {
                                    tvSex.setText("性别: " + "男");
                                } else {
                                    tvSex.setText("性别: " + "女");
                                }
                            }
                            // Department wins over college; the college is shown only when
                            // department is empty, and with neither the field keeps its previous
                            // text.
                            if (!DataUtil.isEmpty(cardInfo.getDepartment())) {
                                tvDepartment.setText("系别: " + cardInfo.getDepartment());
                            } else if (!DataUtil.isEmpty(cardInfo.getCollege())) {
                                tvDepartment.setText("学院: " + cardInfo.getCollege());
                            }
                            if (!DataUtil.isEmpty(cardInfo.getSchoolPhonePath())) {
                                ImageLoader2.displayImage(cardInfo.getSchoolPhonePath(), ivSchool);
                            }
                            if (!DataUtil.isEmpty(cardInfo.getAuthentication())) {
                                if (cardInfo.getAuthentication()) {
                                    ivCardState.setImageResource(R.drawable.all_card_yes);
                                } else {
                                    ivCardState.setImageResource(R.drawable.app_card_no);
                                }
                            }
                            // A server code replaces cardCode and is labelled 学号; if the card has
                            // no code, cardCode keeps its earlier value and no images are drawn.
                            if (!DataUtil.isEmpty(cardInfo.getCode())) {
                                cardCode = cardInfo.getCode();
                                tvCode.setText("学号: " + cardCode);
                                tvCodeSecond.setText(cardCode);
                                tvCodeNumber.setText(cardCode);
                                refreshCodeImage();
                                refreshBarCodeImage();
                                refreshQrImage();
                            }
                        } else {
                            // Both an empty card list and a nonzero errcode fall back to the local
                            // record.
                            showLocalInfo();
                        }
                    } else {
                        showLocalInfo();
                    }

                }
            }
        });
    }

    /**
     * 展现条形码
     */
    private void showBarCodeDialog() {
        // Builds a dialog from dialog_bar_code that shows the barcode in img_TCode with
        // img_barCode hidden; the content check and encoding match refreshCodeImage.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_bar_code, null);
        ImageView barImageView = (ImageView) dialogView.findViewById(R.id.img_barCode);
        barImageView.setVisibility(View.GONE);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.img_TCode);
        imageView.setVisibility(View.VISIBLE);
        String content = cardCode;
        int j = content.length();
        for (int i = 0; i < j; i++) {
            char charAt = content.charAt(i);
            // Any character from U+4E00 up to but not including U+9EAF ends the method with a
            // toast before encoding, so one such character leaves no image drawn.
            if ('\u4e00' <= charAt && charAt < '\u9eaf') {
                Toast.makeText(this, "生成条形码的内容不能是中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Bitmap barBitmap = null;
        try {
            if (content != null && !"".equals(content)) {
                barBitmap = createBarBitmap(content);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (barBitmap != null) {
            imageView.setImageBitmap(barBitmap);
        }

        // 使用 内置的窗口 来装载刚才自定义的视图
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(dialogView);
        dialog.show();

    }

    /**
     * 展现二维码
     */
    private void showQrCodeDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_bar_code, null);
        // Uses the img_barCode view of the same dialog layout for the QR image; the guard checks
        // the cached person id, not cardCode, and the image comes from QrCodeEncoder at size 300.
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.img_barCode);
        try {
            String userId = AppCache.getPersonId2();
            if (userId != null && userId.trim().length() > 0) {
                imageView.setImageBitmap(QrCodeEncoder.createQrBitmap(cardCode, 300));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // 使用 内置的窗口 来装载刚才自定义的视图
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(dialogView);
        dialog.show();
    }

    /**
     * 刷新条形码
     */
    private void refreshCodeImage() {
        // The callers in this class set cardCode from a non-empty value before calling, which
        // length() relies on because it runs before the null check below.
        String content = cardCode;
        int j = content.length();
        for (int i = 0; i < j; i++) {
            char charAt = content.charAt(i);
            if ('\u4e00' <= charAt && charAt < '\u9eaf') {
                Toast.makeText(this, "生成条形码的内容不能是中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Bitmap barBitmap = null;
        try {
            if (content != null && !"".equals(content)) {
                barBitmap = createBarBitmap(content);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (barBitmap != null) {
            // Drawn into ivCode; refreshBarCodeImage repeats the same steps for ivBarCode, so both
            // show the same Code 128 image.
            ivCode.setImageBitmap(barBitmap);
        }
    }

    private void refreshBarCodeImage() {
        String content = cardCode;
        int j = content.length();
        for (int i = 0; i < j; i++) {
            char charAt = content.charAt(i);
            if ('\u4e00' <= charAt && charAt < '\u9eaf') {
                Toast.makeText(this, "生成条形码的内容不能是中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Bitmap barBitmap = null;
        try {
            if (content != null && !"".equals(content)) {
                barBitmap = createBarBitmap(content);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (barBitmap != null) {
            ivBarCode.setImageBitmap(barBitmap);
        }
    }

    private void refreshQrImage() {
        // No character check runs here; a WriterException is only logged and ivCardBack keeps its
        // previous image.
        String content = cardCode;
        Bitmap qrBitmap = null;
        try {
            if (content != null && !"".equals(content)) {
                qrBitmap = createQrBitmap(content);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrBitmap != null) {
            ivCardBack.setImageBitmap(qrBitmap);
        }
    }

    /**
     * 根据id生成二维码
     *
     * @param id
     * @return
     * @throws WriterException
     */
    public Bitmap createQrBitmap(String id) throws WriterException {
        int QR_WIDTH = 300;
        int QR_HEIGHT = 300;
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(id, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
        // Width and height are read back from the matrix rather than assumed to be 300, so the
        // pixel array matches what the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Row-major layout: module (x, y) lands at index y * width + x, so for width 300 the point
        // x 5, y 2 is index 605. Only set modules become opaque black; the rest stay 0, which is
        // fully transparent in ARGB_8888 rather than white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // setPixels copies the array with stride width, one matrix row per bitmap row, starting at
        // the top-left corner.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap createBarBitmap(String id) throws WriterException {
        // Code 128 is one-dimensional, so the 900 by 300 box gives a wide strip; the pixel loop
        // below matches createQrBitmap.
        int QR_WIDTH = 900; // 条形码的宽度
        int QR_HEIGHT = 300; // 条形码的高度

        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(id, BarcodeFormat.CODE_128, QR_WIDTH, QR_HEIGHT);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
