/*
 * Draws a list of people as round avatars with a relation label under each one. The avatars are
 * laid out in rows that snake left-to-right and then right-to-left, with arrow bitmaps in the gap
 * cells linking each person to the next. setData stores the column count and the list, then asks
 * for a redraw and a new measure; onMeasure sizes the height from the number of rows. onDraw lays
 * out every item and records one touch rectangle per person, and onTouchEvent maps a press inside
 * a rectangle back to the same list index to open that person's detail screen.
 */
package com.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.PasswordRules;
import com.app.tools.util.DataUtil;
import com.database.LendPersionOrder;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class ChainHeadView extends View {

    private Paint paint;
    /**
     * setData stores the caller's list itself here, and index i of this list must stay aligned
     * with index i in hitRects.
     */
    private List<LendPersionOrder.ListBean> naturalPersions = new ArrayList<>();// 自然人
    /**
     * Rebuilt from empty on every draw, one rectangle per person in list order, so onTouchEvent
     * can use a rectangle's index as the person's index.
     */
    private List<RectF> hitRects = new ArrayList<RectF>();
    /**
     * Must be at least 1 whenever the list is non-empty, because onDraw divides item indexes by
     * it.
     */
    private int columns;
    private Bitmap arrowBitmap;
    private Activity activity;
    private int contentWidth;
    private int itemSize;
    private int textGap;
    private int arrowHeight;
    private int horizontalSpacing;

    public ChainHeadView(Activity activity) {
        this(activity, null);
    }

    public ChainHeadView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    /** The form a layout inflates; the context a screen inflates with is the screen. */
    public ChainHeadView(Context context, AttributeSet attrs) {
        this((Activity) context, attrs, 0);
    }

    public ChainHeadView(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        // Kept as an Activity because a tap launches another screen from it.
        this.activity = activity;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(PasswordRules.spToPx(activity, 14f));// 设置默认的文字大小
        paint.setColor(this.activity.getResources().getColor(R.color.tv_color_apply));
        paint.setTextAlign(Paint.Align.CENTER);
        // Decoded once here; onDraw replaces this field with a copy rescaled to the cell width on
        // every draw.
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_chain_arrow);
    }

    /**
     * textGap and horizontalSpacing stay 0 until this is called, so any measure or draw before
     * setData uses no gaps.
     */
    public void setData(int columns, List<LendPersionOrder.ListBean> persions) {
        this.columns = columns;
        this.naturalPersions = persions;
        textGap = PasswordRules.dpToPx(activity, 3);
        horizontalSpacing = PasswordRules.dpToPx(activity, 3);
        // Both calls are needed: the height depends on the number of rows, so a redraw alone would
        // keep the old size.
        postInvalidate();
        requestLayout();
    }

    @Override  
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hitRects.clear();
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each row is split into 2·columns−1 equal cells, one per person plus one arrow cell
        // between neighbours; a 700 px content width with 4 columns gives 700/7 = 100 px, used as
        // both avatar width and height.
        int itemHeight = itemSize = (int) (contentWidth * 1f / (columns + columns - 1));
        // The arrow width is the cell minus the spacing on both sides, e.g. 100 − 2·6 = 88 px when
        // the spacing is 6 px.
        itemSize = itemHeight - 2 * horizontalSpacing;
        // The height comes from the current bitmap and is kept, so only the width changes; because
        // the field is replaced, later draws rescale the already scaled bitmap.
        arrowHeight = arrowBitmap.getHeight();
        arrowBitmap = BitmapUtils.scaleBitmap(arrowBitmap, itemSize, arrowHeight);
        Bitmap arrowBitmap1 = arrowBitmap;
        // Two turned copies are made, the 90 degree one for row ends and the 180 degree one for
        // right-to-left rows.
        Bitmap arrowBitmap2 = BitmapUtils.rotateBitmap(arrowBitmap, 90f);
        Bitmap arrowBitmap3 = BitmapUtils.rotateBitmap(arrowBitmap, 180f);
        for (int i = 0; i < naturalPersions.size(); i++) {
            Bitmap bm;
            if (!DataUtil.isEmpty(naturalPersions.get(i).getPhotoPath())) {
                bm = ImageLoader2.loadBitmap(naturalPersions.get(i).getPhotoPath());
            } else{
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default_head);
            }
            // A second fallback for when the loaded photo comes back empty, so every person gets a
            // picture.
            if (DataUtil.isEmpty(bm)) {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default_head);
            }
            // Scaled to a full cell square before rounding.
            Bitmap bitmap = BitmapUtils.toRoundBitmap(BitmapUtils.scaleBitmap(bm, itemHeight, itemHeight));

            int rowIndex = i / columns;
            // With 3 columns, i = 4 falls in row 1, which is odd, so its column is 3 − 1 − 1 = 1;
            // i = 5 then lands in column 0, walking back leftward.
            int rowParity = rowIndex % 2;
            // 偶数行从左到右, 奇数行从右到左
            int item = rowParity == 0 ? i % columns : columns - 1 - i % columns;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent + textGap;

            int allPadding = getPaddingLeft() + getPaddingRight();// 添加的所有边距
            int hP = allPadding / 2;// 水平边距的一半
            int allPaddingY = getPaddingTop() + getPaddingBottom();
            int vP = allPaddingY / 2;// 垂直边距的一半
            // People occupy even cells only, so column 1 starts at 2·100 + hP with 100 px cells,
            // leaving the odd cell before it for an arrow; hP is half of the summed left and right
            // padding.
            float startX = itemHeight * (item * 2) + hP;
            // Each row takes an avatar cell, a label line and an empty cell for the down arrow, so
            // row 2 starts at 2·2·100 + 2·textHeight + vP, which matches the height measureHeight
            // reserves.
            float startY = itemHeight * (2 * rowIndex) + rowIndex * textHeight + vP;

            // The touch rectangle added next is inset 10 px on the left and top and reaches down
            // past the label line.
            canvas.drawBitmap(bitmap, startX, startY, paint);
            // 给每个item添加点击区域
            hitRects.add(new RectF(startX + 10, startY + 10, startX + itemHeight, startY + itemHeight + textHeight));

            // draw text
            float textStartX = itemHeight * (2 * item) + itemHeight / 2 + hP;
            // The label is centred under the avatar, and its baseline sits one label line below
            // the avatar bottom because textHeight includes textGap.
            float textStartY = itemHeight * (2 * rowIndex + 1) + textHeight * (rowIndex + 1) + vP;
            canvas.drawText(naturalPersions.get(i).getParentRalation(), textStartX, textStartY, paint);

            // The last person gets no arrow; leaving onDraw here keeps all touch rectangles
            // because this person's rectangle was already added above.
            if(i ==naturalPersions.size()-1 ){
                return;
            }

            // 判断游标绘制
            int nowPosition = i + 1;
            // nowPosition counts from 1, so a multiple of columns marks the last person in a row,
            // e.g. i = 2 with 3 columns.
            if (nowPosition % columns == 0) {
                // 行末向下的箭头
                canvas.drawBitmap(arrowBitmap2, startX + PasswordRules.dpToPx(activity, 20),
                        textStartY + horizontalSpacing, paint);
            } else if (rowParity == 0) {
                // On left-to-right rows the arrow sits in the gap cell to the right of this
                // avatar, inset by the spacing.
                canvas.drawBitmap(arrowBitmap1, startX + itemHeight + horizontalSpacing,
                        startY + PasswordRules.dpToPx(activity, 25), paint);
            } else {
                // On right-to-left rows the arrow goes in the gap cell to the left, one cell back
                // from startX.
                canvas.drawBitmap(arrowBitmap3, startX - itemHeight + horizontalSpacing,
                        startY + PasswordRules.dpToPx(activity, 25), paint);
            }
        }


    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press starts navigation, and every event still goes to the superclass
        // afterwards; each rectangle containing the point opens the person at the same index.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (hitRects == null) {
                return super.onTouchEvent(event);
            }
            for (int i = 0; i < hitRects.size(); i++) {
                if (hitRects.get(i).contains(x, y)) {
                    MyPersonInfoDetailActivity.start(activity,naturalPersions.get(i).getPersonId());
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Computed here because measureHeight runs before any draw has set contentWidth.
        contentWidth = width - getPaddingLeft() - getPaddingRight();

        // 调用自己的方法，获取高度
        int height = measureHeight(heightMeasureSpec);

        // 重新定义宽高并设置
        int widthSize = width;
        // Adds a fixed 10 px below the computed height; the width is the spec size whatever its
        // mode.
        int heightSize = height + 10;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 获取实际的高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent + textGap;
        // This is the full cell size, not the narrower arrow width kept in the itemSize field.
        int itemSize = (int) (contentWidth * 1f / (columns + columns - 1));
        // Rows round up, so 5 people in 4 columns give 2 rows.
        int count = (int) Math.ceil(naturalPersions.size() * 1f / columns);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Each row needs a cell plus a label line, with a blank cell between rows: 2 rows of
            // 100 px cells and 20 px labels give 120·2 + 100 = 340 px, plus padding.
            int desired = (int) ((textHeight + itemSize) * count + (count - 1) * itemSize) + getPaddingTop() + getPaddingBottom();
            // 如果heightMode为MeasureSpec.AT_MOST，则需要与父View的大小作比较，实际高度应该是两者中的较小值
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(height, desired);
            } else {
                heightSize = desired;
            }
        } else {
            heightSize = height;
        }

        return heightSize;
    }
}
