package com.app.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jaldatia.R;

/**
 * Dialog anchored at the bottom of the screen with a transparent window background. Its content is
 * built by AlertController in onCreate.
 */
public class AlertDialog2 extends Dialog implements DialogInterface {

    private AlertController controller;

    /**
     * Construction from outside the package or subclasses goes through Builder.
     */
    protected AlertDialog2(Context context) {
        this(context, R.style.CustomDialog);
    }

    protected AlertDialog2(Context context, int theme) {
        super(context, theme);


        // The window exists once the super constructor returns, so the controller can be given it
        // here.
        controller = new AlertController(context, this, getWindow());
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.AnimationDialog);  //添加动画
        // A transparent window background means only the layout's own drawables are drawn around
        // the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns null until onCreate has run, because the buttons are bound in installContent.
     */
    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }


    /**
     * Sets the title to be displayed in the dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
        // The window has no title feature, so the text goes into the custom layout's title view
        // instead of the platform title.
        controller.setTitle(title);
    }

    /**
     * @param message The message to display in the dialog.
     */
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /**
     * Set the custom view to display in the dialog.
     *
     * @param view The view to display in the dialog.
     */
    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Set a custom view to be the contents of the Dialog, specifying the
     * space to be left on each side of the contents. The padding is specified in pixels.
     *
     * @param view             The view to display in the dialog.
     * @param viewSpacingLeft  The left padding in pixels.
     * @param viewSpacingTop   The top padding in pixels.
     * @param viewSpacingRight Right padding in pixels.
     * @param viewSpacingBottom Bottom padding in pixels.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    /**
     * Set a message to be sent when a button is pressed.
     *
     * @param whichButton Which button, can be one of {@link #BUTTON_POSITIVE} or {@link #BUTTON_NEGATIVE}
     * @param text        The text to display in the button.
     * @param msg         the message to be sent when button is clicked
     */
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // A copy of msg is sent to its own target on click, and the dialog still dismisses
        // afterwards.
        controller.setButton(whichButton, text, null, msg);
    }

    /**
     * Set a listener to be invoked when the button is pressed.
     *
     * @param whichButton Which button, can be one of {@link #BUTTON_POSITIVE},or{@link #BUTTON_NEGATIVE}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        controller.setButton(whichButton, text, listener, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built only here, on first show. After this, setView and setButton no
        // longer change what is displayed, while setTitle and setMessage update the views whose
        // view exists.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scroll view gets the key first; the platform handling is used only if it declines.
        if (controller.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    public static class Builder {
        private final AlertController.AlertParams params;

        public Builder(Context context) {
            params = new AlertController.AlertParams(context);
        }

        /**
         * The resource is resolved immediately with the builder's context.
         */
        public Builder setTitle2(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle3(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Defaults to true.
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * This is passed on even when null, so null leaves the dialog without a cancel listener.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            params.cancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            params.viewSpacingSpecified = false;
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            params.view = view;
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * Each call builds a new dialog from the same params. A custom view can have only one
         * parent, so showing a second dialog built from a builder with a view throws while the
         * first still holds that view.
         */
        public AlertDialog2 create() {
            AlertDialog2 dialog = new AlertDialog2(params.context);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

        /**
         * The shown dialog is returned so the caller can dismiss it or look up its buttons.
         */
        public AlertDialog2 show() {
            AlertDialog2 dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
