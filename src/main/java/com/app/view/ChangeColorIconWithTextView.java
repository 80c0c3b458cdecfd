/*
 * Draws an icon with a label centred beneath it, and cross-fades both from their plain look to a
 * tint colour as iconAlpha goes from 0 to 1. onMeasure fixes the square icon area above the label.
 * Each onDraw paints the plain icon, builds a tinted copy shaped like the icon in an off-screen
 * bitmap, draws the gray and the tinted label with opposite alphas, then lays the tinted copy over
 * everything. setIconAlpha drives the fade from any thread, and the current alpha survives state
 * save and restore in a Bundle.
 */
package com.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jaldatia.R;

/**
 * 可变色图标
 */
public class ChangeColorIconWithTextView extends View {
    private int iconColor = 0xFF45C01A; // 图标颜色
    /**
     * Expected between 0 and 1; onDraw maps it to a paint alpha from 0 to 255.
     */
    private float iconAlpha = 0f; // 图标透明度
    private Bitmap icon; // 图标
    private Bitmap targetBitmap; // 目标Bitmap
    private Canvas targetCanvas; // 目标画布
    private Rect iconRect; // 图标区域
    private Paint maskPaint; // 图标画笔
    private String label = "圈游"; // 文本
    private Rect textBounds = new Rect(); // 文本区域
    /**
     * 10 sp converted to pixels, used unless the iconTextSize attribute gives a size.
     */
    private int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());; // 文本尺寸
    private Paint textPaint; // 文本画笔

    private static final String KEY_INSTANCE_STATE = "instance_state"; // 直观意思就是超类的状态
    private static final String KEY_STATE_ALPHA = "state_alpha"; // 状态透明度

    public ChangeColorIconWithTextView(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
        // 获取属性个数
        int indexCount = a.getIndexCount();
        // 遍历属性
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i); // 获取属性值索引
            switch (attr) {
                case R.styleable.ChangeColorIconView_iconColor: // 图标颜色
                    iconColor = a.getColor(attr, 0x45C01A);
                    break;
                case R.styleable.ChangeColorIconView_iconSrc: // 图标
                    // The iconSrc drawable must be a BitmapDrawable, or this cast fails.
                    BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(attr);
                    icon = drawable.getBitmap();
                    break;
                case R.styleable.ChangeColorIconView_iconText: // 文字
                    label = a.getString(attr);
                    break;
                case R.styleable.ChangeColorIconView_iconTextSize: // 文字大小
                    textSize = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        // 文字画笔
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF555555);
        // 获取文字区域范围
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 取宽高最小值作为图标尺寸
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Side of the square icon: the smaller of the content width and the content height left
        // after the label; for a 100×120 view with no padding and a 20 px label, min(100, 100) =
        // 100.
        int minWidth = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - textBounds.height());
        // Centred horizontally in the whole view and vertically in the part above the label: with
        // those numbers left = 50 − 50 = 0 and top = (120 − 20)/2 − 50 = 0.
        int left = getMeasuredWidth() / 2 - minWidth / 2;
        int top = (getMeasuredHeight() - textBounds.height()) / 2 - minWidth / 2;
        iconRect = new Rect(left, top, left + minWidth, top + minWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds up, so 0.5 gives ceil(127.5) = 128, and any alpha above 0 shows at least a faint
        // tint.
        int alpha = (int) Math.ceil(iconAlpha * 255);
        // Without an icon nothing is drawn, the label included.
        if (icon == null) {
            return;
        }
        // 画图标
        canvas.drawBitmap(icon, null, iconRect, null);
        // 目标bitmap
        setupTargetBitmap(alpha);
        // 画原文本
        drawGrayText(canvas, alpha);
        // 画变色文本
        drawColoredText(canvas, alpha);
        // Drawn last at the origin because the off-screen bitmap spans the whole view, which puts
        // the tint over the plain icon.
        canvas.drawBitmap(targetBitmap, 0, 0, null);
    }

    // 设置bitmap
    private void setupTargetBitmap(int alpha) {
        // A fresh view-sized bitmap and canvas are made on every draw, so the tint never builds up
        // from earlier frames.
        targetBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        targetCanvas = new Canvas(targetBitmap);
        maskPaint = new Paint();
        maskPaint.setColor(iconColor);
        maskPaint.setAntiAlias(true); // 设置抗锯齿
        maskPaint.setDither(true); // 设置防抖
        maskPaint.setAlpha(alpha);
        // First the tint colour fills the icon square at the fade alpha.
        targetCanvas.drawRect(iconRect, maskPaint);
        // DST_IN keeps that fill only where the icon is opaque, scaled by the icon's own alpha, so
        // the tint takes the icon's shape; the paint alpha goes back to 255 so the mask does not
        // weaken the fill a second time.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAlpha(255);
        targetCanvas.drawBitmap(icon, null, iconRect, maskPaint);
    }

    // 绘制灰色文本
    private void drawGrayText(Canvas canvas, int alpha) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF333333);
        // The gray and tinted labels use alphas that sum to 255, so at 0 only gray shows and at 1
        // only the tint.
        textPaint.setAlpha(255 - alpha);
        // x centres the measured text under the icon, and the baseline sits one text height below
        // the icon.
        canvas.drawText(label, iconRect.left + iconRect.width() / 2 - textBounds.width() / 2, iconRect.bottom + textBounds.height(), textPaint);
    }

    // 绘制着色文本
    private void drawColoredText(Canvas canvas, int alpha) {
        textPaint.setColor(iconColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(label, iconRect.left + iconRect.width() / 2 - textBounds.width() / 2, iconRect.bottom + textBounds.height(), textPaint);
    }

    // 设置透明度过渡
    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        refresh();
    }

    // 刷新布局
    private void refresh() {
        // invalidate may only be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    // 设置着色颜色
    public void setIconColor(int color) {
        // No redraw is requested, so the colour shows on the next draw.
        this.iconColor = color;
    }

    // 设置图标
    public void setIcon(int resource) {
        icon = BitmapFactory.decodeResource(getResources(), resource);
        // Skips the redraw before the first measure, while there is no icon area yet.
        if(iconRect != null) {
            refresh();
        }
    }

    // 设置图标
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        if(iconRect!= null) {
            refresh();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(KEY_STATE_ALPHA, iconAlpha);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not built by onSaveInstanceState here goes straight to the superclass.
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            iconAlpha = bundle.getFloat(KEY_STATE_ALPHA);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATE));
        }else {
            super.onRestoreInstanceState(state);
        }
    }
}
