/*
 * Shows a bottom popup listing the seven weekdays, where the user toggles days and confirms a
 * cycle. Each day becomes a WeekItem with id 11 to 17, and the caller's selectedItems marks
 * matching ids as selected when rows are drawn. The first row tap clears that preselection and
 * toggles the row; after that, only taps change selection. OK passes the selected items to the
 * listener, or shows a toast when none are chosen. Any button closes the popup.
 */
package com.app.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：自定义周期弹窗
 */
public class WeekCyclePopup extends PopupWindow implements View.OnClickListener {

    /**
     * Index i gets id i + 11, so the first day is 11 and the last is 17; preselection matches on
     * these ids.
     */
    private static final String[] weekdayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周天"};
    private List<WeekItem> items = new ArrayList<>();
    /**
     * Used only to mark matching ids on drawing; it may be null and is cleared on the first row
     * tap.
     */
    private List<WeekItem> selectedItems = new ArrayList<>();//默认显示
    /**
     * Called from OK only when at least one day is selected; setListener supplies it.
     */
    private OnCycleSelectedListener listener;
    private Activity activity;

    /**
     * The popup shows itself at the end of construction, so setListener must follow it before OK
     * is pressed.
     */
    public WeekCyclePopup(Activity activity, View parennt, List<WeekItem> selectedItems) {
        super();
        this.activity = activity;
        this.selectedItems = selectedItems;
        View view = View.inflate(activity, R.layout.zidingyi_pop, null);
        ListView listView = (ListView) view.findViewById(R.id.zidingyi_pop_listview);
        for (int i = 0; i < weekdayNames.length; i++) {
            WeekItem item = new WeekItem();
            item.setName(weekdayNames[i]);
            item.setId(i + 11);
            items.add(item);
        }
        view.findViewById(R.id.tv_esc).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        listView.setAdapter(new WeekAdapter());
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parennt, Gravity.BOTTOM, 0, 0);
        // Touches that reach the root view close the popup without consuming the event.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    public void setListener(OnCycleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Cancel does nothing itself; like OK, it falls through to the dismiss below.
        switch (v.getId()) {
            case R.id.tv_esc:
                break;
            case R.id.tv_ok:
                List<WeekItem> weekItems = new ArrayList<WeekItem>();
                for (int i = 0; i < items.size(); i++) {

                    WeekItem weekItem = items.get(i);

                    // Reads the nested class's private field directly, which the enclosing class
                    // may do.
                    if (weekItem.selected) {
                        weekItems.add(weekItem);
                    }
                }
                // Nothing selected produces a toast instead of a callback, and the popup still
                // closes.
                if (!DataUtil.isEmpty(weekItems)) {

                    listener.onSelected(weekItems);

                } else {

                    ToastUtil.showShort(activity, "请选择周期");
                }
                break;
        }
        dismiss();
    }

    private class WeekAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so the row's click listener is replaced on every call.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.zidong_listview_item, null);
            }

            TextView txtWeekday = BaseViewHolder.get(convertView, R.id.weekday);
            final ImageView chooseImage = BaseViewHolder.get(convertView, R.id.img_choose);
            final WeekItem item = items.get(position);
            txtWeekday.setText(item.getName());
            // This only ever sets selected to true. While selectedItems remains, every redraw
            // re-marks the matched items, e.g. a preselected id 13 stays marked until the first
            // row tap clears the list.
            if (selectedItems != null && selectedItems.size() != 0) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (item.getId() == selectedItems.get(i).getId()) {
                        item.setSelected(true);
                    }
                }

            }
            if (item.isSelected()) {

                chooseImage.setImageResource(R.drawable.pop_zhouqi_true);

            } else {

                chooseImage.setImageResource(R.drawable.pop_zhouqi_false);

            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preselection is dropped before toggling so the redraw below cannot
                    // re-mark an item the user just unselected.
                    selectedItems = null;
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    public interface OnCycleSelectedListener {

        public void onSelected(List<WeekItem> selectedItems);
    }

    /**
     * Mutable holder for one weekday row; selected is toggled in place by row taps and read when
     * OK is pressed.
     */
    public static class WeekItem {

        private String name;
        private boolean selected;
        private int id;


        public String getName() {

            return name;
        }

        public void setName(String name) {

            this.name = name;
        }

        public boolean isSelected() {

            return selected;
        }

        public void setSelected(boolean selected) {

            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
