package com.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * This class is used to create a multiple-exclusion scope for a set of radio
 * buttons. Checking one radio button that belongs to a radio group unchecks any
 * previously checked radio button within the same group.
 * <p>
 * Intially, all of the radio buttons are unchecked. While it is not possible to
 * uncheck a particular radio button, the radio group can be cleared to remove
 * the checked state.
 * <p>
 * The selection is identified by the unique id of the radio button as defined
 * in the XML layout file.
 * <p>
 * 
 * <strong>XML Attributes</strong>
 * <p>
 * See {@link android.R.styleable#LinearLayout LinearLayout Attributes},
 * {@link android.R.styleable#View View Attributes}
 * 
 * @see RadioButton
 *
 */
public class NestRadioGroup extends LinearLayout {
	// holds the checked id; the selection is empty by default
	private int checkedId = View.NO_ID;
	// notified when the checked id changes
	private OnCheckedListener checkedListener;
	// when true, checkedChangeListener discards events
	private boolean suppressCallback = false;
	/**
	 * Compound buttons are found at any depth inside a direct child, and their checks are routed
	 * through this listener so only one stays checked.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private HierarchyChangeListener hierarchyListener;

	public NestRadioGroup(Context context) {
		super(context);
		init();
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		checkedId = View.NO_ID;
		// This runs after the superclass has read the XML attributes, so it overrides any
		// android:orientation given in the layout.
		setOrientation(HORIZONTAL);

		this.checkedChangeListener = new CheckedChangeListener();
		this.hierarchyListener = new HierarchyChangeListener();
		// The superclass setter is called because the override below only stores a delegate. This
		// keeps the internal listener installed.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// Outside listeners are chained, not swapped in. Replacing the internal one would leave
		// newly added buttons unwired.
		this.hierarchyListener.delegate = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != View.NO_ID) {
			// Suppressed so checking the button does not go through CheckedChangeListener.
			// setCheckedId then notifies exactly once.
			suppressCallback = true;
			setButtonChecked(checkedId, true);
			suppressCallback = false;
			setCheckedId(checkedId);
		}
	}

	/**
	 * Depth-first search that returns the first CompoundButton found. A child holding several
	 * buttons has only its first one tracked.
	 */
	private static CompoundButton findCompoundButton(View v) {
		if (v instanceof CompoundButton) {
			return (CompoundButton) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup gr = (ViewGroup) v;
			int count = gr.getChildCount();
			for (int i = 0; i < count; i++) {
				View inner = gr.getChildAt(i);
				CompoundButton b = findCompoundButton(inner);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Runs before super.addView, which is where the hierarchy listener attaches. A child added
		// already checked unchecks the previous selection and becomes the new one.
		CompoundButton button = findCompoundButton(child);
		if (button != null) {
			if (button.isChecked()) {
				suppressCallback = true;
				if (checkedId != View.NO_ID) {
					setButtonChecked(checkedId, false);
				}
				suppressCallback = false;
				setCheckedId(button.getId());
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * <p>
	 * Sets the selection to the radio button whose identifier is passed in
	 * parameter. Using -1 as the selection identifier clears the selection;
	 * such an operation is equivalent to invoking {@link #clearCheck()}.
	 * </p>
	 * 
	 * @param id
	 *            the unique id of the radio button to select in this group
	 * 
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheck()
	 */
	public void check(int id) {
		// don't even bother
		if (id != NO_ID && (id == checkedId)) {
			// Re-checking the current id does nothing. NO_ID is let through, so clearCheck always
			// reaches setCheckedId.
			return;
		}

		suppressCallback = true;
		if (checkedId != NO_ID) {
			setButtonChecked(checkedId, false);
		}

		if (id != NO_ID) {
			setButtonChecked(id, true);
		}
		suppressCallback = false;

		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (checkedListener != null) {
			// Called on every setCheckedId, even when the id has not changed.
			checkedListener.onCheckedChanged2(this, checkedId);
		}
	}

	private void setButtonChecked(int id, boolean checked) {
		// findViewById searches the whole subtree, so nested buttons are reached. Ids that are
		// missing or not on a CompoundButton are ignored.
		View check = findViewById(id);
		if (check != null && check instanceof CompoundButton) {
			((CompoundButton) check).setChecked(checked);
		}
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon
	 * empty selection, the returned value is -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 * 
	 * @see #check(int)
	 * @see #clearCheck()
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>
	 * Clears the selection. When the selection is cleared, no radio button in
	 * this group is selected and {@link #getCheckedRadioButtonId()} returns
	 * -1.
	 * </p>
	 * 
	 * @see #check(int)
	 * @see #getCheckedRadioButtonId()
	 */
	public void clearCheck() {
		check(NO_ID);
	}

	/**
	 * <p>
	 * Register a callback to be invoked when the checked radio button changes
	 * in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedListener listener) {
		checkedListener = listener;
	}

	@Override
	public NestLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new NestRadioGroup.NestLayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof NestRadioGroup.NestLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new NestRadioGroup.NestLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the
	 * children to {@link #WRAP_CONTENT} when they are not specified in the XML
	 * file. Otherwise, this class uses the value read from the XML file.
	 * </p>
	 * 
	 * <p>
	 * See
	 * {@link android.R.styleable#LinearLayout_Layout LinearLayout Layout
	 * Attributes} for a list of all child view attributes that this class
	 * supports.
	 * </p>
	 * 
	 */
	public static class NestLayoutParams extends LinearLayout.LayoutParams {
		/**
		 * {@inheritDoc}
		 */
		public NestLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * {@inheritDoc}
		 */
		public NestLayoutParams(int w, int h) {
			super(w, h);
		}

		/**
		 * {@inheritDoc}
		 */
		public NestLayoutParams(int w, int h, float initWeight) {
			super(w, h, initWeight);
		}

		/**
		 * {@inheritDoc}
		 */
		public NestLayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		/**
		 * {@inheritDoc}
		 */
		public NestLayoutParams(MarginLayoutParams source) {
			super(source);
		}

		/**
		 * <p>
		 * Fixes the child's width to {@link #WRAP_CONTENT} and the child's
		 * height to {@link #WRAP_CONTENT} when not specified in the XML file.
		 * </p>
		 * 
		 * @param a
		 *            the styled attributes set
		 * @param widthAttr
		 *            the width attribute to fetch
		 * @param heightAttr
		 *            the height attribute to fetch
		 */
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr,
				int heightAttr) {

			// A missing layout_width or layout_height falls back to WRAP_CONTENT instead of
			// failing as the base class would.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio
	 * button changed in this group.
	 * </p>
	 */
	public static interface OnCheckedListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection
		 * is cleared, checkedId is {@link #NO_ID}.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged2(NestRadioGroup group, int checkedId);
	}

	private class CheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (suppressCallback) {
				return;
			}

			// Suppressed so unchecking the previous button does not re-enter this listener.
			suppressCallback = true;
			if (checkedId != NO_ID) {
				setButtonChecked(checkedId, false);
			}
			suppressCallback = false;

			int buttonId = buttonView.getId();
			setCheckedId(buttonId);
		}
	}

	private class HierarchyChangeListener implements OnHierarchyChangeListener {
		private OnHierarchyChangeListener delegate;

		@Override
		@TargetApi(17)
		public void onChildViewAdded(View parent, View child) {
			// Only direct children are wired. Buttons nested deeper are reached through their
			// direct child.
			if (parent == NestRadioGroup.this) {
				CompoundButton button = findCompoundButton(child);
				if (button != null) {
					// Selection is tracked by id, so id-less buttons get a generated one. Below
					// API 17 they keep NO_ID.
					if (button.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						button.setId(View.generateViewId());
					}
					button.setOnCheckedChangeListener(checkedChangeListener);
				}
			}

			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			if (parent == NestRadioGroup.this) {
				CompoundButton button = findCompoundButton(child);
				if (button != null) {
					// Detached so a removed button can no longer change this group's selection.
					button.setOnCheckedChangeListener(null);
				}
			}

			if (delegate != null) {
				delegate.onChildViewRemoved(parent, child);
			}
		}
	}
}
