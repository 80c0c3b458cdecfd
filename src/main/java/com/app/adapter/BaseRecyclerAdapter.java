/*
 * Serves as a base for RecyclerView adapters, holding a data list and a context and leaving
 * view-holder creation and bindItemData to subclasses. onBindViewHolder installs click and
 * long-click listeners, then delegates to bindItemData. When a view attaches, an entry animation
 * plays only for layout positions past lastAnimatedPosition, which then moves forward so scrolling
 * back does not replay it. setData only swaps the reference; removeItem edits the list and sends
 * the item-removed and range-changed notifications itself.
 */
package com.app.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldatia.animation.AlphaInAnimation;
import com.jaldatia.animation.BaseAnimation;
import com.jaldatia.animation.ScaleInAnimation;
import com.jaldatia.animation.SlideInBottomAnimation;
import com.jaldatia.animation.SlideInLeftAnimation;
import com.jaldatia.animation.SlideInRightAnimation;
import com.jaldatia.lib.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //线性插值器
    private Interpolator interpolator = new LinearInterpolator();
    //最后一个Position
    private int lastAnimatedPosition = 0;
    //动画开始Position
    private int animationStartPosition = 0;
    //是否启用动画
    private boolean animationEnabled = false;
    //动画类型
    private int animationType = ANIM_ALPHA;
    //自定义动画
    private BaseAnimation customAnimation = null;
    /**
     * The context is also used by onCreateView to get a LayoutInflater.
     */
    private Context context;
    /**
     * Null until setData is called; getItem returns null in that state.
     */
    private List<T> data;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a null or empty list and for any exception from get; with three items,
     * position 5 prints the exception and yields null.
     */
    public T getItem(int position) {
        if (data == null || data.size() == 0) {
            return null;
        }
        try {
            return data.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Listeners are installed before bindItemData, so a subclass that sets its own listener on
        // itemView there replaces the default one.
        bindClickListener(viewHolder, position);
        bindLongClickListener(viewHolder, position);
        bindItemData(viewHolder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // Runs on every attach; runAnimation decides whether this holder actually animates.
        runAnimation(viewHolder);
    }

    /**
     * 执行动画
     */
    private void runAnimation(RecyclerView.ViewHolder viewHolder) {
        // If the data shrank below the last animated position, tracking restarts: with
        // lastAnimatedPosition 20 and 5 items it drops to animationStartPosition, so those items
        // animate again.
        if (data != null && data.size() > 0 && data.size() < lastAnimatedPosition) {
            lastAnimatedPosition = animationStartPosition;
        }
        //只对新进入的Item执行动画
        if (animationEnabled && viewHolder.getLayoutPosition() > lastAnimatedPosition) {
            BaseAnimation animation = createAnimation(animationType);
            // A custom animation, when set, takes priority over the type chosen through
            // setAnimationType.
            if (customAnimation != null) {
                animation = customAnimation;
            }
            Animator[] animators = animation.getAnimators(viewHolder.itemView);
            for (Animator animator : animators) {
                startAnimator(animator, animation);
            }
            // Recording this position means revisiting lower positions, for example when scrolling
            // back up, does not replay their animation.
            lastAnimatedPosition = viewHolder.getLayoutPosition();
        }
    }

    /**
     * 创建动画
     */
    private BaseAnimation createAnimation(@AnimationType int animationType) {
        // Any value other than the four listed types, including ANIM_ALPHA, falls through to the
        // alpha animation.
        if (animationType == ANIM_SCALE) {
            return new ScaleInAnimation();
        } else if (animationType == ANIM_SLIDE_BOTTOM) {
            return new SlideInBottomAnimation();
        } else if (animationType == ANIM_SLIDE_LEFT) {
            return new SlideInLeftAnimation();
        } else if (animationType == ANIM_SLIDE_RIGHT) {
            return new SlideInRightAnimation();
        }
        return new AlphaInAnimation();
    }

    /**
     * 动画开关
     */
    public boolean isAnimationEnabled(){
        return animationEnabled;
    }

    /**
     * 设置动画开关
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * 启动动画
     */
    private void startAnimator(Animator animator, BaseAnimation animation) {
        // Every animator from the animation gets that animation's duration.
        animator.setDuration(animation.getDuration()).start();
        animator.setInterpolator(interpolator);
    }

    /**
     * 开始执行动画位置
     */
    public void setAnimationStartPosition(@IntRange(from = 0) int animationStartPosition) {
        // Setting both values makes the next item after this position the first to animate.
        this.animationStartPosition = animationStartPosition;
        this.lastAnimatedPosition = animationStartPosition;
    }

    /**
     * 重置动画效果
     */
    public void resetAnimationStart() {
        // Resets lastAnimatedPosition to the saved start so items past it animate again.
        setAnimationStartPosition(this.animationStartPosition);
    }

    /**
     * 自定义动画
     */
    public void setCustomAnimation(BaseAnimation customAnimation) {
        this.customAnimation = customAnimation;
    }

    /**
     * Takes any int; values outside the AnimationType constants end up as the alpha animation in
     * createAnimation.
     */
    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    protected void bindClickListener(final RecyclerView.ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and the item comes from getItem, so the
                // listener may receive null.
                if (position >= 0 && itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder, getItem(position), position);
                }
            }
        });
    }

    protected void bindLongClickListener(final RecyclerView.ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (position >= 0 && itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(viewHolder, getItem(position), position);
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is set.
                return true;
            }
        });
    }

    protected OnItemClickListener<T> itemClickListener;

    protected OnItemLongClickListener<T> itemLongClickListener;

    public abstract void bindItemData(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    protected int getDataCount() {
        return CollectionUtils.getSize(data);
    }

    /**
     * Keeps the caller's list without notifying; the caller must refresh the adapter afterward.
     */
    public void setData(List<T> data){
        this.data = data;
    }

    public List<T> getData(){
        return data;
    }

    protected View onCreateView(ViewGroup viewGroup, int resource) {
        // attachToRoot is false so the view gets layout params from the parent while RecyclerView
        // attaches it itself.
        return LayoutInflater.from(context).inflate(resource, viewGroup, false);
    }

    protected void setViewWidth(View view, int width) {
        // The view must already have layout params, since they are read and changed in place
        // before being set back.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    protected void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * 删除一项
     */
    public void removeItem(int position) {
        // Only an empty list is guarded; an out-of-range position still throws from List.remove.
        if (getDataCount() == 0) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
        // Later items shift down, so they are rebound to refresh the positions captured by their
        // click listeners; with 5 items, removing index 1 rebinds range (1, 3), and removing index
        // 4 needs no rebind.
        if (position != data.size()) {
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener){
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener){
        this.itemLongClickListener = listener;
    }

    public interface OnItemClickListener<T>{
        public void onItemClick(RecyclerView.ViewHolder viewHolder, T item, int position);
    }

    public interface OnItemLongClickListener<T>{
        public void onItemLongClick(RecyclerView.ViewHolder viewHolder, T item, int position);
    }

    /**
     * Values accepted by setAnimationType and checked in createAnimation.
     */
    public static final int ANIM_ALPHA = 1;
    public static final int ANIM_SCALE = 2;
    public static final int ANIM_SLIDE_BOTTOM = 3;
    public static final int ANIM_SLIDE_LEFT = 4;
    public static final int ANIM_SLIDE_RIGHT = 5;

    /**
     * The IntDef is kept only in source, so it limits arguments through lint checks and is not
     * enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ANIM_ALPHA, ANIM_SCALE, ANIM_SLIDE_BOTTOM, ANIM_SLIDE_LEFT, ANIM_SLIDE_RIGHT})
    public @interface AnimationType {}

}
