// Stand-in for NineGridImageView (com.jaeger.ninegridimageview.NineGridImageView), which no registry
// serves: up to nine square pictures in a grid of three columns (two for four pictures); a lone
// picture takes the single-image size.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    private static final int MAX_SIZE = 9;

    private final int gap;
    private NineGridImageViewAdapter<T> adapter;
    private List<T> imagesData = new ArrayList<>();
    private int singleImgSize = -1;
    private int columnCount;
    private int rowCount;
    private int gridSize;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 4 dp here, and at most nine pictures are shown; the library reads
        // the gap and the maximum count from its layout attributes.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setSingleImgSize(int singleImgSize) {
        this.singleImgSize = singleImgSize;
    }

    public void setImagesData(List<T> lists) {
        removeAllViews();
        imagesData = lists == null ? new ArrayList<T>() : lists.subList(0, Math.min(lists.size(), MAX_SIZE));
        int count = imagesData.size();
        columnCount = count == 1 ? 1 : count == 4 ? 2 : Math.min(count, 3);
        rowCount = columnCount == 0 ? 0 : (count + columnCount - 1) / columnCount;
        for (int i = 0; i < count; i++) {
            final int index = i;
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.onItemImageClick(getContext(), imageView, index, imagesData);
                    }
                }
            });
            addView(imageView);
            if (adapter != null) {
                adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (columnCount > 0) {
            if (imagesData.size() == 1 && singleImgSize > 0) {
                gridSize = Math.min(singleImgSize, contentWidth);
            } else {
                gridSize = (contentWidth - gap * 2) / 3;
            }
            height = gridSize * rowCount + gap * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            int childSpec = MeasureSpec.makeMeasureSpec(gridSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (gridSize + gap) * (i % columnCount);
            int top = getPaddingTop() + (gridSize + gap) * (i / columnCount);
            getChildAt(i).layout(left, top, left + gridSize, top + gridSize);
        }
    }
}
