/*
 * Builds and drives a custom alert dialog layout. Title, message, button texts and an optional
 * custom view are stored first. installContent then inflates the layout and fills the title,
 * message, button and custom panels, hiding each one that has nothing to show. Values set after
 * installContent appear only through setTitle and setMessage, and only when that view was set up.
 * Button clicks go through buttonHandler, which sends the button's stored Message and then a
 * dismiss message, both handled by ButtonHandler. AlertParams gathers the same values and copies
 * them in with apply.
 */
package com.app.dialog.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldatia.R;

import java.lang.ref.WeakReference;

public class AlertController {

    private final DialogInterface dialogInterface;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveButtonText;
    /**
     * Sent as a copy on each click, so this stored message stays reusable.
     */
    private Message positiveButtonMessage;
    private CharSequence negativeButtonText;
    private Message negativeButtonMessage;

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ScrollView scrollView;

    private View view;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    /**
     * When false, the custom panel keeps its layout padding. When true, the four spacing fields
     * replace that padding.
     */
    private boolean viewSpacingSpecified = false;

    /**
     * Created with the default Handler constructor, so it binds to the Looper of the thread that
     * builds the controller, which must have one.
     */
    private Handler handler;

    /**
     * Depth-first search that returns true when v or any descendant reports being a text editor.
     * Children are scanned from last to first, stopping at the first match.
     */
    static boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup) v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            v = vg.getChildAt(i);
            if (canTextInput(v)) {
                return true;
            }
        }
        return false;
    }

    public AlertController(Context context, DialogInterface di, Window window) {
        this.dialogInterface = di;
        this.window = window;

        handler = new ButtonHandler(di);
    }

    public void installContent() {
        // requestFeature has to run before setContentView, so it comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // With no custom view, or one holding no editable view, FLAG_ALT_FOCUSABLE_IM keeps the
        // dialog from interacting with the input method. A custom view that contains a text editor
        // leaves the flag clear so the soft keyboard can appear.
        if (view == null || !canTextInput(view)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        window.setContentView(R.layout.custom_dialog);
        setupView();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // Before installContent, titleView is null, so only the field is stored and setupTitle
        // applies it later.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setView(View view) {
        this.view = view;
        // Clearing the flag drops any spacing set by an earlier call, so the panel keeps its
        // layout padding.
        viewSpacingSpecified = false;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.view = view;
        viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            // An explicit msg wins over a listener. With only a listener, a Message is built with
            // what = whichButton and obj = listener for ButtonHandler to unpack. With neither, the
            // button gets no message and only dismisses.
            msg = handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
                break;

            default:
                // Only the positive and negative buttons are accepted, so BUTTON_NEUTRAL also
                // throws here.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Returns null before installContent, because both button fields are assigned in setupButtons.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            default:
                return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the scroll view use the key so a long message can scroll. The result is false
        // before setup or when the scroll view does not handle the key, which leaves the key to
        // the dialog.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    private void setupView() {
        LinearLayout topPanel = (LinearLayout) window.findViewById(dev.utils.R.id.topPanel);
        setupTitle(topPanel);

        LinearLayout contentPanel = (LinearLayout) window.findViewById(dev.utils.R.id.contentPanel);
        // Height 0 with weight 1 makes the content panel take the space its LinearLayout parent
        // has left after the other panels.
        contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setupContent(contentPanel);

        setupButtons((LinearLayout) window.findViewById(dev.utils.R.id.buttonPanel));

        if (view != null) {
            FrameLayout customPanel = (FrameLayout) window.findViewById(dev.utils.R.id.custom);
            // A view can have only one parent, so running installContent twice would fail when
            // this view is added again.
            customPanel.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewSpacingSpecified) {
                customPanel.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            }
        } else {
            window.findViewById(dev.utils.R.id.customPanel).setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether a title is shown. A null or empty title hides the whole top panel and leaves
     * titleView null, so a later setTitle changes nothing.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (!TextUtils.isEmpty(title)) {
            titleView = (TextView) topPanel.findViewById(dev.utils.R.id.title);
            titleView.setText(title);
        } else {
            topPanel.setVisibility(View.GONE);
            hasTitle = false;
        }
        return hasTitle;
    }

    private void setupContent(LinearLayout contentPanel) {
        scrollView = (ScrollView) contentPanel.findViewById(dev.utils.R.id.scrollView);
        scrollView.setFocusable(false);

        messageView = (TextView) contentPanel.findViewById(dev.utils.R.id.message);
        // If the layout has no message view, setup stops here and messageView stays null.
        if (messageView == null) {
            return;
        }

        // A null message hides the view and removes it from the scroll view. An empty but non-null
        // message keeps the view visible with no text, unlike the title check.
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
        }
    }

    private void setupButtons(LinearLayout buttonPanel) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 1 << 1;
        // Bit 1 marks a visible positive button and bit 2 a visible negative one, so whichButtons
        // ends as 0, 1, 2 or 3.
        int whichButtons = 0;
        positiveButton = (Button) buttonPanel.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonHandler);

        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        // The negative button is looked up in the whole window rather than in buttonPanel.
        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonHandler);

        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        // When neither button has text, the whole button panel is hidden.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
            return;
        } else {
            // Example: only a positive text gives 1, so that button gets the single-button
            // background. Both texts give 1 | 2 = 3, so the negative button gets the first
            // background and the positive button the last.
            switch (whichButtons) {
                case 1:
                    if (positiveButton.getVisibility() == View.VISIBLE) {
                        positiveButton.setBackgroundResource(R.drawable.selector_popup_btn_single);
                    }
                    break;

                case 2:
                    if (negativeButton.getVisibility() == View.VISIBLE) {
                        negativeButton.setBackgroundResource(R.drawable.selector_popup_btn_single);
                    }
                    break;
                case 3:
                    if (positiveButton.getVisibility() == View.VISIBLE) {
                        positiveButton.setBackgroundResource(R.drawable.selector_popup_btn_last);
                    }
                    if (negativeButton.getVisibility() == View.VISIBLE) {
                        negativeButton.setBackgroundResource(R.drawable.selector_popup_btn_frist);
                    }
                    break;
            }
        }
    }

    /**
     * Shared by both buttons, and it tells them apart by object identity.
     */
    View.OnClickListener buttonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && positiveButtonMessage != null) {
                // A copy is sent because the message queue recycles a Message after handling it,
                // and the original must survive for later clicks.
                m = Message.obtain(positiveButtonMessage);
            } else if (v == negativeButton && negativeButtonMessage != null) {
                m = Message.obtain(negativeButtonMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Queued after the button message, so when that message also targets this handler, the
            // listener runs before the dialog closes. Dismiss is sent even when the button has no
            // message.
            handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialogInterface).sendToTarget();
        }
    };

    /**
     * Holds the dialog only through a weak reference, so dialogRef.get() may hand the listener
     * null if the dialog has been collected.
     */
    private static final class ButtonHandler extends Handler {
        /**
         * BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3, so a what of 1
         * cannot clash with a button code.
         */
        private static final int MSG_DISMISS_DIALOG = 1;
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For a button code, obj is the listener packed by setButton, and it is called
                // with the dialog and the button code.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
                // Here obj is the dialog that buttonHandler put into the message, so this path
                // does not go through the weak reference.
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }

    /**
     * Mutable holder filled by a builder. apply copies only the non-null title, message, button
     * texts and view into a controller. cancelable and the cancel and key listeners are left for
     * the caller to apply to the dialog itself.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public DialogInterface.OnKeyListener keyListener;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public View view;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public boolean viewSpacingSpecified = false;

        public AlertParams(Context context) {
            this.context = context;
            // Dialogs are cancelable unless a builder changes this.
            cancelable = true;
        }

        /**
         * Has to run before installContent, because the controller reads these values only when it
         * builds its views.
         */
        public void apply(AlertController dialog) {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveButtonText != null) {
                // Passing a null msg makes setButton wrap the listener. A text with a null
                // listener gives a button that only dismisses.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            }
            if (negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            }
            if (view != null) {
                if (viewSpacingSpecified) {
                    dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
                } else {
                    dialog.setView(view);
                }
            }
        }

    }

}
