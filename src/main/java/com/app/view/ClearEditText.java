package com.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.jaldatia.R;

/**
 * EditText whose right compound drawable acts as a clear button, shown while focused and
 * non-empty.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    // clear button icon
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // attr for themes
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * get right drawable, and set onFocusChange&addTextChangedListener of ClearEditText
     */
    private void init() {
        // get right drawable
        clearIcon = getCompoundDrawables()[2];
        // Used when the layout supplies no right drawable.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon has no size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // default show clear button is false
        setClearIconVisible(false);
        // set onFocusChange& addTextChangedListener of ClearEditText
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * In case, ClearEditText is focused, clear-button show;
     * if it is not focused, clear-button is invisible.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * set clear-button is visible or not?
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Index 2 is the right slot; the left, top and bottom drawables are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * monitor text changed, set clear-button visible
     */
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        setClearIconVisible(s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {

    }

    /**
     * clears the text when the clear-button is tapped
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is currently shown. Only ACTION_UP within the
        // icon's width, inside the right padding, clears the text.
        if (getCompoundDrawables()[2] != null) {

            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                // Emptying the text fires onTextChanged, which hides the icon again.
                this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Shake！
     */
    public void shake() {
        this.setAnimation(ClearEditText.shakeAnimation(5));
    }

    /**
     * @param counts number of shake cycles
     */
    public static Animation shakeAnimation(int counts) {
        // Moves between 0 and 10 px horizontally. With 5 cycles over 1000 ms, each shake lasts 200
        // ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
