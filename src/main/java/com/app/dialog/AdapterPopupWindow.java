/*
 * Shows a list in a focusable popup that is two thirds of the screen wide and as tall as its
 * content. The constructor creates the ListView and configures the window. setAdapter then fills
 * the list and routes item clicks to the listener. That listener is read at click time, so
 * setOnItemSelectListener may run before or after setAdapter.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.tools.util.ScreenUtils;

public class AdapterPopupWindow<T> extends PopupWindow {

    /**
     * 选中时的事件
     */
    public interface ItemSelectListener {
        void onItemSelect(int position);
    }

    private Context context;

    private ListView listView;

    private ItemSelectListener listener;

    public AdapterPopupWindow(Context context) {
        listView = new ListView(context);
        this.context = context;
        configure();
    }

    /**
     * 设置全局参数,可以继续配置
     */
    private void configure() {
        setContentView(listView);
        // Integer division runs first: on a 1080 px wide screen this gives 1080 / 3 * 2 = 720 px,
        // and on a width of 1000 it gives 333 * 2 = 666.
        setWidth(ScreenUtils.getScreenWidth(context) / 3 * 2);//设置默认宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow closes on an outside touch only when a
        // background is set, so an empty drawable is supplied here.
        setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 设置adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter, int Selector, int backgroundColor) {
        // Selector is a drawable resource id for the row highlight, while backgroundColor is a
        // colour value, not a resource id.
        listView.setSelector(Selector);
        // A transparent cache color hint keeps backgroundColor visible while the list scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setBackgroundColor(backgroundColor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a registered listener, clicks are ignored.
                if (listener != null) {
                    listener.onItemSelect(position);
                }
            }
        });
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

}
