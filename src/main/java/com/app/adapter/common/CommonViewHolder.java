/*
 * Caches an inflated list-item view and its child views for a ListView-style adapter. When no view
 * is recycled, get inflates a new layout and stores the holder as the view's tag. Otherwise it
 * reads the holder back from the tag and updates its position. findView looks up each child id
 * once and reuses the result, and the chaining setters build on it.
 */
package com.app.adapter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
    private View itemView; // 列表项布局文件
    private int position = 0; // 位置
    /**
     * Id-to-view cache, filled lazily by findView.
     */
    private final SparseArray<View> views; // 存储列表项控件

    private CommonViewHolder(Context context, ViewGroup parent, int itemLayoutId, int position) {
        this.position = position;
        views = new SparseArray();

        itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent,
                false);
        // The tag is how get finds this holder again when the view is recycled.
        itemView.setTag(this);
    }

    // 通过传入layout id获得CommonViewHolder对象
    public static CommonViewHolder get(Context context, View itemView,
                                       ViewGroup parent, int itemLayoutId, int position) {
        CommonViewHolder holder = null;
        // A recycled itemView must have been produced by this class, because its tag is cast to
        // CommonViewHolder.
        if (itemView == null) {
            holder = new CommonViewHolder(context, parent, itemLayoutId,
                    position);
        } else {
            holder = (CommonViewHolder) itemView.getTag();
            holder.position = position;
        }

        return holder;
    }

    // 获得列表项布局文件的view
    public View getItemView() {
        return itemView;
    }

    // 通过控件的Id获得列表项控件
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A miss repeats findViewById, and so does a cached null from an id that is not in the
        // layout.
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    // 根据id给相应的TextView赋值文本内容
    public CommonViewHolder setText2(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    // 根据id给相应的TextView赋值文本颜色
    public CommonViewHolder setTextColor2(int viewId, int colorRes) {
        TextView view = findView(viewId);
        // The value goes to TextView.setTextColor, which takes a packed color int.
        view.setTextColor(colorRes);

        return this;
    }

    // 根据id给相应的ImageView设置图片
    public CommonViewHolder setImageResource2(int viewId, int drawableRes) {
        ImageView view = findView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    // 根据id给相应的ImageView设置图片
    public CommonViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return position;
    }

}
