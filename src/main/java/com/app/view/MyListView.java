/*
 * ListView measured to the full height of its rows; on finger moves it sets up image-loader
 * pausing while scrolling.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MAX_VALUE >> 2 is the largest size a measure spec holds, because its top two bits store
        // the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 // Each move event replaces the scroll listener with a new one that pauses on scroll but
		 // not on fling.
		 if (ev.getAction()==MotionEvent.ACTION_MOVE){
			 setOnScrollListener(new PauseOnScrollListener(
					 ImageLoader.getInstance(), true, false ));  
        }
		
		return super.onTouchEvent(ev);
	}

}
