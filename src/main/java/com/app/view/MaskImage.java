/*
 * Builds a bitmap in which a picture shows only where a stretched nine-patch background is opaque,
 * and displays it unscaled. composeMask calls scaleWidth, which with fitHeight or scaleHeight
 * writes the target size and both scale factors into instance fields. It then stretches the
 * background to that size and paints the scaled picture over it with SRC_IN. Those fields are
 * scratch state that is meaningful only within one composeMask call.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.tools.util.ScreenUtils;

/**
 * 以九宫格背景图作为遮罩显示头像的控件
 */
public class MaskImage extends ImageView {


	/**
	 * 用户头像最大的宽度，如果用户头像小于这个宽度，则不会拉伸图片
	 */
	private int maxWidth = 0;

	/**
	 * 用户头像最大的高度，如果用户头像小于这个高度，则不会拉伸图片
	 */
	private int maxHeight = 0;

	/**
	 * 用户头像宽度的伸缩比例
	 */
	private float scaleX = 0f;

	/**
	 * 用户头像高度的伸缩比例
	 */
	private float scaleY = 0f;

	/**
	 * 最终显示在屏幕上的用户头像宽度
	 */
	private int targetWidth = 0;

	/**
	 * 最终显示在屏幕上的用户头像高度
	 */
	private int targetHeight = 0;
	
	
	/**
	 * 用于遮罩的画笔
	 */
	private Paint paint;
	
	/**
	 * 遮罩模式，用于设置画笔
	 */
	private PorterDuffXfermode xfermode;
	
	
	public MaskImage(Context context) {
		this(context, null);
	}
	
	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		// Both limits get the same value, the smaller of half the screen width and a quarter of
		// the screen height; a 1080 x 1920 screen gives min(540, 480) = 480 px.
		maxWidth = maxHeight = Math.min(ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenHeight(context) / 4);
		initPaint();
	}
	
	   /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
	
	/**
	 * 设定显示的图片
	 * 
	 * @param bitmap
	 *            用户头像，这个头像将显示在缩放后的背景中
	 * @param wh
	 *            显示后的宽度和高度
	 * @param background
	 *            用户头像放入的九宫格背景图资源 id
	 */
	public void setMaskedBitmap(Bitmap bitmap, int wh, int background) {
		Bitmap b = composeMask(bitmap, wh, background);
		this.setImageBitmap(b);
		// CENTER draws the composed bitmap at its own pixel size, so the size chosen by scaleWidth
		// is what appears on screen.
		this.setScaleType(ScaleType.CENTER);
	}

	/**
	 * 设定显示的图片
	 * 
	 * @param resId
	 *            图片资源 id
	 * @param wh
	 *            显示后的宽度和高度
	 * @param background
	 *            用户头像放入的九宫格背景图资源 id
	 */
	public void setMaskedResource(int resId, int wh, int background) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		setMaskedBitmap(bitmap, wh, background);
	}

	/**
	 * 展示用户头像
	 * 
	 * @param bitmap
	 *            用户头像，这个头像将显示在缩放后的背景中
	 * @param wh
	 *            显示后的宽度和高度，注意这个变量，如果用户头像小于 wh * wh, 将被拉伸
	 * @return 返回在背景图中的用户头像
	 */
	private Bitmap composeMask(Bitmap bitmap, int wh, int background) {
		// Must run before createBitmap, because it fills targetWidth, targetHeight, scaleX and
		// scaleY, which are read below.
		scaleWidth(bitmap, wh, wh);
		Bitmap src = BitmapFactory.decodeResource(getResources(), background);
		
		
		
		// 创建一个图
		Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		// 在结果图上创建画布
		Canvas canvas = new Canvas(result);
		// 画背景图
		draw9patch(src, targetWidth, targetHeight, canvas);
		
		
		
		// SRC_IN keeps the picture's pixels only where the background drawn below has alpha, so
		// the background's shape masks the picture; the mode is cleared afterwards so the shared
		// paint does not keep it.
		paint.setXfermode(xfermode);
		
        canvas.drawBitmap(scaleBitmap(bitmap, scaleX, scaleY), 0, 0, paint);
		
		paint.setXfermode(null);
		
		return result;
	}

	/**
	 * 根据传入的原始图片，以及最终要显示的宽度高度，来确定最终在屏幕上的图片
	 * 
	 * @param source
	 *            传入的原始图片
	 * @param targetWidth
	 *            最终图片要显示的宽度，如果图片小于他，则拉伸图片
	 * @param targetHeight
	 *            最终图片要显示的高度，如果图片小于他，则拉伸图片
	 */
	private void scaleWidth(Bitmap source, int targetWidth, int targetHeight) {
		int bitWidth = source.getWidth();
		int bitHeight = source.getHeight();
		// A picture narrower than wh is stretched up to wh: a 100 px wide picture with wh 150 gets
		// scaleX 1.5 and targetWidth 150.
		if (bitWidth < targetWidth) {
			this.targetWidth = targetWidth;
			scaleX = targetWidth / (bitWidth * 1f);
			fitHeight(targetHeight, bitHeight);
		} else {

			// A width between wh and maxWidth is kept, and the height is then fitted on its own,
			// so the shape can change: 200 x 1000 with wh 150 and limit 480 becomes 200 x 480.
			if (bitWidth < maxWidth) {
				this.targetWidth = bitWidth;
				scaleX = 1f;
				fitHeight(targetHeight, bitHeight);
			} else {
				// A width at or above maxWidth is shrunk to maxWidth, and scaleHeight chooses the
				// height from the original width.
				scaleX = maxWidth / (bitWidth * 1f);
				this.targetWidth = maxWidth;
				scaleHeight(targetHeight, bitWidth, bitHeight);
			}
		}
	}

	/**
	 * 在宽度缩放后，重新计算下高度
	 * 
	 * @param targetHeight
	 * @param bitWidth
	 * @param bitHeight
	 */
	private void scaleHeight(int targetHeight, int bitWidth, int bitHeight) {
		if (bitHeight < targetHeight) {
			scaleY = targetHeight / (bitHeight * 1f);
			this.targetHeight = targetHeight;
		} else {
			if (bitHeight < maxHeight) {
				scaleY = 1f;
				this.targetHeight = bitHeight;
			} else {
				// When both sides reach the limit, the longer side is pinned to it and the other
				// side takes the same factor: 500 x 1000 with limit 480 gives factor 0.48 and 240
				// x 480, and 1000 x 500 gives 480 x 240.
				if (bitWidth < bitHeight) {
					scaleX = scaleY = maxHeight / (bitHeight * 1f);
					this.targetHeight = maxHeight;
					this.targetWidth = (int) (bitWidth * scaleX);
				} else {
					scaleY = maxWidth / (bitWidth * 1f);
					this.targetHeight = (int) (bitHeight * scaleY);
				}
			}
		}
	}

	/**
	 * 根据图片的原始高度和最终要显示的高度，来计算拉伸的比例
	 * 
	 * @param targetHeight
	 * @param bitHeight
	 */
	private void fitHeight(int targetHeight, int bitHeight) {
		// Unlike scaleHeight, this never changes the width: the height is stretched to
		// targetHeight, kept, or shrunk to maxHeight on its own.
		if (bitHeight < targetHeight) {
			scaleY = targetHeight / (bitHeight * 1f);
			this.targetHeight = targetHeight;
		} else {
			if (bitHeight < maxHeight) {
				scaleY = 1f;
				this.targetHeight = bitHeight;
			} else {
				scaleY = maxHeight / (bitHeight * 1f);
				this.targetHeight = maxHeight;
			}
		}
	}

	/**
	 * 缩放图片
	 * 
	 * @param source
	 *            要缩放的原始图片
	 * @param scaleX
	 *            要缩放的比例
	 * @param scaleY
	 *            要缩放的比例
	 * @return 缩放后的图片
	 */
	private Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		return resizeBmp;
	}


	/** Draws the bitmap as a nine-patch stretched to dw x dh onto the canvas */
	private void draw9patch(Bitmap bitmap, int dw, int dh, Canvas canvas) {
	        // Relies on the decoded background carrying nine-patch chunk data, which is used to
	        // stretch it over the whole dw x dh rectangle.
	        NinePatch np =
	            new NinePatch(bitmap, bitmap.getNinePatchChunk(), null) ;
	        np.draw(canvas, new Rect(0,0,dw,dh), null);
	
	}


	
}
