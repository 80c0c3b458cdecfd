/*
 * Shows a code string as a full-screen image at full brightness, with the where extra choosing how
 * it is drawn. The value 条形码 draws a CODE_128 barcode in landscape. Other values draw a QR code
 * whose content is the code itself, the cached person id, or the code behind a fixed prefix.
 * initViews checks the code, builds a grouped text in threes for display, then calls exactly one
 * show method. Any touch closes the screen.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mining.app.zxing.QrCodeEncoder;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.Arrays;

public class CodeActivity extends BaseActivity {

  private String code;

  private ImageView qrCodeImage;
  private ImageView barCodeImage;
  private TextView  eCodeText;
  private TextView  barCodeText;
  private String    where;

  private LinearLayout   qrLayout;
  private RelativeLayout barCodeLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.code_activity);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // The value 1.0f sets full brightness for this window only, overriding the system setting
    // while the window is shown.
    params.screenBrightness = 1.0f;
    getWindow().setAttributes(params);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    code = getIntent().getStringExtra("code");
    where = getIntent().getStringExtra("where");
    initViews();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Any touch that reaches the activity closes it.
    finish();
    return super.onTouchEvent(event);
  }

  @Override protected void onResume() {
    if (where.equals("条形码")) {
      // Orientation is requested only when the screen is not already landscape, so the request is
      // not repeated on every resume.
      if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }
    super.onResume();
  }

  private void initViews() {
    qrLayout = (LinearLayout) findViewById(R.id.linear_code);
    barCodeLayout = (RelativeLayout) findViewById(R.id.linear_tcode);
    qrCodeImage = (ImageView) findViewById(R.id.img_barCode);
    barCodeImage = (ImageView) findViewById(R.id.img_TCode);
    eCodeText = (TextView) findViewById(R.id.tv_e_code);
    barCodeText = (TextView) findViewById(R.id.tv_t_code);
    // With no code there is nothing to draw, so the screen closes right after the toast.
    if (DataUtil.isEmpty(code)) {
      ToastUtil.showShort(this, "二维码获取失败，请重试");
      finish();
      return;
    }
    // Splits the code into groups of three characters. A length of 7 gives 7/3+1 = 3 groups:
    // "123", "456" and "7", where substring(a) makes the last group take the remainder.
    String[] groups = new String[code.length() % 3 == 0 ? code.length() / 3 : code.length() / 3 + 1];
    int a = 0;// 下次截取开始位置
    int b = 3;// 下次截取结束位置
    for (int i = 0; i < groups.length; i++) {
      if (b > code.length()) {// 判断最后一组截取是否越界并调整截取字段
        groups[i] = code.substring(a);
      } else {
        groups[i] = code.substring(a, b);
        a = b;
        b += 3;
      }
    }
    // Arrays.toString gives "[123, 456, 7]". Trimming the brackets and replacing each comma with
    // two spaces gives "123   456   7", with three spaces between groups because the original
    // space stays.
    String joined = Arrays.toString(groups);
    joined = joined.substring(1, joined.length() - 1);
    String text = joined.replaceAll(",", "  ");

    if (where.equals("条形码")) {
      showBarCode();
      barCodeText.setText(text.replaceAll(",", "  "));
    } else {
      // The grouped text is shown under a QR code only in the default branch; the prefixed
      // variants keep it hidden.
      eCodeText.setVisibility(View.GONE);
      if (where.equals("个人信息")) {
        showPersonQrCode();
      } else if (where.equals("点名")) {
        /**
         * 显示点名二维码
         */
        showRollCallQrCode();
      } else if (where.equals("会议")) {
        showMeetingQrCode();
      } else if (where.equals("QYAUTHERCODE")) {
        showAuthQrCode();
      } else {
        showQrCode();
        eCodeText.setVisibility(View.VISIBLE);
        eCodeText.setText(text.replaceAll(",", "  "));
      }
    }
  }

  private void showBarCode() {
    qrLayout.setVisibility(View.GONE);
    barCodeLayout.setVisibility(View.VISIBLE);
    String text = code;
    int codelength = text.length();
    for (int i = 0; i < codelength; i++) {
      char cc = text.charAt(i);
      // Any character from U+4E00 up to U+9EAE stops the method with a toast and leaves the
      // barcode image empty.
      if ('\u4E00' <= cc && cc < '\u9EAF') {
        Toast.makeText(CodeActivity.this, "生成条形码的内容不能是中文", Toast.LENGTH_SHORT).show();
        return;
      }
    }
    Bitmap bitmap = null;
    try {
      if (text != null && !"".equals(text)) {
        bitmap = encodeBarCode(text);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
    if (bitmap != null) {
      barCodeImage.setImageBitmap(bitmap);
    }
  }

  /**
   * 显示二维码
   */
  private void showQrCode() {
    try {
      String personId = AppCache.getPersonId2();
      if (personId != null && personId.trim().length() > 0) {
        // The code itself is encoded at size 300, but only when a person id is cached; otherwise
        // the image stays blank.
        Bitmap qrcode = QrCodeEncoder.createQrBitmap(code, 300);
        qrCodeImage.setImageBitmap(qrcode);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示个人二维码
   */
  private void showPersonQrCode() {
    try {
      String personId = AppCache.getPersonId2();
      if (personId != null && personId.trim().length() > 0) {
        // This encodes the cached person id behind a fixed prefix, not the code extra.
        Bitmap qrcode = QrCodeEncoder.createQrBitmap("QYID" + personId, 300);
        qrCodeImage.setImageBitmap(qrcode);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示点名二维码
   */
  private void showRollCallQrCode() {
    try {
      if (code != null && code.trim().length() > 0) {
        // The code extra is encoded behind its own fixed prefix. The other prefixed variants below
        // follow the same pattern with different prefixes.
        Bitmap qrcode = QrCodeEncoder.createQrBitmap("QYRCID" + code, 300);
        qrCodeImage.setImageBitmap(qrcode);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示 授权二维码
   */
  private void showAuthQrCode() {
    try {
      if (code != null && code.trim().length() > 0) {
        Bitmap qrcode = QrCodeEncoder.createQrBitmap("QYAUTHERCODE" + code, 300);
        qrCodeImage.setImageBitmap(qrcode);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示会议二维码
   */
  private void showMeetingQrCode() {
    try {
      if (code != null && code.trim().length() > 0) {
        Bitmap qrcode = QrCodeEncoder.createQrBitmap("QYMeetingId#" + code, 300);
        qrCodeImage.setImageBitmap(qrcode);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the pixels row by row at index y*width+x. Set modules become opaque black (0xff000000),
   * and the rest stay 0, which is fully transparent in ARGB_8888.
   */
  public Bitmap encodeQrCode(String str) throws WriterException {
    MultiFormatWriter writer = new MultiFormatWriter();
    BitMatrix martix = writer.encode(str, BarcodeFormat.QR_CODE, 300, 300);
    int width = martix.getWidth();
    int hight = martix.getHeight();
    int[] pixels = new int[width * hight];
    for (int y = 0; y < hight; y++) {
      for (int x = 0; x < width; x++) {
        if (martix.get(x, y)) {
          pixels[y * width + x] = 0xff000000;
        }
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, hight);
    return bitmap;
  }

  public Bitmap encodeBarCode(String str) throws WriterException {
    MultiFormatWriter writer = new MultiFormatWriter();
    // The barcode is requested at 900 by 300. The bitmap takes the matrix's own width and height
    // and is filled the same way as in encodeQrCode.
    BitMatrix martix = writer.encode(str, BarcodeFormat.CODE_128, 900, 300);
    int width = martix.getWidth();
    int hight = martix.getHeight();
    int[] pixels = new int[width * hight];
    for (int y = 0; y < hight; y++) {
      for (int x = 0; x < width; x++) {
        if (martix.get(x, y)) {
          pixels[y * width + x] = 0xff000000;
        }
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, hight);
    return bitmap;
  }

  /**
   * Launcher for this screen. where chooses the display mode; any value that matches none of the
   * literals in initViews gets the default QR branch.
   */
  public static void start(Context context, String code, String where) {
    Intent intent = new Intent(context, CodeActivity.class);
    intent.putExtra("code", code);
    intent.putExtra("where", where);
    context.startActivity(intent);
  }
}
