/*
 * Shows a full-screen popup from the bottom that offers two choices: no address, or the city held
 * in AppUtil.city. The constructor inflates the layout and marks one ring icon as chosen from the
 * addrSelected flag. It then shows the popup at once and only after that wires the touch and click
 * handlers. Every path hands the current flag to the ChooseListener and dismisses. None of the
 * handlers checks the listener for null, so setChooseListener must be called right after
 * construction, before the user can touch the popup.
 */
package com.app.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppUtil;
import com.app.tools.util.DataUtil;
import com.jaldatia.R;

public class AddressChoosePopup extends PopupWindow{
    private Activity activity;
    private boolean addrSelected;
    private ChooseListener listener;
    /**
     * Tracks whether the no-address ring is still drawn as chosen. It starts true and is cleared
     * once the address option is shown as chosen, so the no-address click knows when it has to
     * swap the icons back.
     */
    private boolean noAddrSelected = true;

    public AddressChoosePopup(Activity activity, View parent, boolean addrSelected) {
        this.activity = activity;
        this.addrSelected = addrSelected;
        View view = View.inflate(activity, R.layout.addressinfo_dialog, null);

        RelativeLayout rel_addr_no = (RelativeLayout) view.findViewById(R.id.rel_addr_no);
        final ImageView img_choose_add_no = (ImageView) view.findViewById(R.id.img_choose_add_no);

        RelativeLayout rel_addr = (RelativeLayout) view.findViewById(R.id.rel_addr);
        TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        final ImageView img_choose_addr = (ImageView) view.findViewById(R.id.img_choose_add);

        // When the city is empty, the row shows fixed failure text instead of a city name, but it
        // can still be chosen.
        if (!DataUtil.isEmpty(AppUtil.city)) {
            tv_addr.setText(AppUtil.city);
        } else {
            tv_addr.setText("获取定位失败");
        }

        // Only the address ring needs to change here; the layout is assumed to draw the no-address
        // ring as chosen by default.
        if (this.addrSelected) {
            noAddrSelected = false;
            img_choose_add_no.setImageResource(R.drawable.img_ring_false);
            img_choose_addr.setImageResource(R.drawable.img_ring_true);
        }

        setAnimationStyle(android.R.style.Animation_InputMethod);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Touches that no child consumes, such as the area outside the rows, report the flag
        // unchanged and close the popup, so they act as a cancel that keeps the earlier choice.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onChoose(AddressChoosePopup.this.addrSelected);
                dismiss();
                return false;
            }
        });

        rel_addr_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are swapped only if the address ring is currently drawn as chosen;
                // either way the result reported is false.
                if (!noAddrSelected) {
                    img_choose_add_no.setImageResource(R.drawable.img_ring_true);
                    img_choose_addr.setImageResource(R.drawable.img_ring_false);
                }
                AddressChoosePopup.this.addrSelected = false;
                listener.onChoose(AddressChoosePopup.this.addrSelected);
                dismiss();
            }
        });
        rel_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAddrSelected = false;
                AddressChoosePopup.this.addrSelected = true;
                img_choose_add_no.setImageResource(R.drawable.img_ring_false);
                img_choose_addr.setImageResource(R.drawable.img_ring_true);
                listener.onChoose(AddressChoosePopup.this.addrSelected);
                dismiss();
            }
        });
    }

    public void setChooseListener(ChooseListener listener) {
        this.listener = listener;
    }

    public interface ChooseListener {
        void onChoose(boolean isChoose);
    }
}
