/*
 * Shows a bottom-style popup of numeric wheels for picking a date, a time or both, seeded from a
 * fourteen-digit yyyyMMddHHmmss string. The constructor parses that string into dateParts, then
 * initViews inflates the layout, hides wheels according to mode and calls setupWheels, which
 * builds the adapters, sets the starting selections and formats the first dateText. Every wheel
 * shares one scroll listener that resizes the day wheel and rebuilds dateText when scrolling
 * stops. Confirming writes dateText into the target TextView and may notify one of two activities
 * through their static instance fields.
 */
package com.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.DianMingPeiZhiActivity;
import com.app.activity.PeiZhiActivity;
import com.byl.datepicker.wheelview.WheelView;
import com.jaldatia.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerPopup extends PopupWindow {

	private Activity activity;
	private String dateString;
	/**
	 * Holds year, month, day, hour, minute and second in that order, as plain numbers parsed from
	 * dateString.
	 */
	private int[] dateParts;

	private LayoutInflater inflater;
	private View contentView;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView secondWheel;
	/**
	 * Holds the latest formatted selection; it is rewritten after setup and after every scroll,
	 * and read only when the confirm button is pressed.
	 */
	public String dateText;

	/**
	 * "-1" keeps the date and time wheels, "-2" keeps only the date wheels, and any other value
	 * keeps only hour and minute; the same three cases choose the dateText format.
	 */
	private String mode;
	private String actionType;

	private TextView targetTextView;

	/**
	 * Current calendar year at setup; year wheel index 0 maps to it, so the selected year is index
	 * plus baseYear.
	 */
	private int baseYear;
	private int baseMonth;
	private Date date;

	public DateTimePickerPopup(Activity activity, String dateString, TextView targetTextView, String actionType,
			String mode) {
		this.activity = activity;
		this.dateString = dateString;
		this.targetTextView = targetTextView;
		this.actionType = actionType;
		this.mode = mode;

		// parse date
		parseDateString();

		// Must run after parseDateString, because setupWheels reads dateParts for the day count
		// and the starting selections.
		initViews();
	}

	/**
	 * Fixed substring offsets require at least fourteen digits; a shorter string throws
	 * StringIndexOutOfBoundsException and a non-digit throws NumberFormatException, both from the
	 * constructor.
	 */
	private void parseDateString() {
		// date format "yyyyMMddHHmmss"
		dateParts = new int[6];
		// Leading zeros are dropped by parsing, so a month field of "07" becomes 7 and later
		// selects month index 6.
		dateParts[0] = Integer.valueOf(dateString.substring(0, 4)).intValue();
		dateParts[1] = Integer.valueOf(dateString.substring(4, 6)).intValue();
		dateParts[2] = Integer.valueOf(dateString.substring(6, 8)).intValue();
		dateParts[3] = Integer.valueOf(dateString.substring(8, 10)).intValue();
		dateParts[4] = Integer.valueOf(dateString.substring(10, 12)).intValue();
		dateParts[5] = Integer.valueOf(dateString.substring(12, 14)).intValue();
	}

	private void initViews() {

		inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.wheel_date_picker, null);
		yearWheel = (WheelView) contentView.findViewById(R.id.year);
		monthWheel = (WheelView) contentView.findViewById(R.id.month);
		dayWheel = (WheelView) contentView.findViewById(R.id.day);
		hourWheel = (WheelView) contentView.findViewById(dev.utils.R.id.time);
		minuteWheel = (WheelView) contentView.findViewById(R.id.min);
		secondWheel = (WheelView) contentView.findViewById(R.id.sec);
		if (mode.equals("-1")) {
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);

		}else if (mode.equals("-2")) {
			// Only hour and minute are hidden here; the date wheels keep whatever visibility the
			// layout gives them.
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);

		}
		else {
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);


		}
		// The seconds wheel is hidden in every mode and never gets an adapter, so seconds are
		// never part of dateText.
		secondWheel.setVisibility(View.GONE);

		// Called after the visibility choices; hidden wheels still get adapters and selections, so
		// the formatting code can read all of them safely.
		setupWheels();

		contentView.findViewById(R.id.tv_date_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the activity window to full opacity before closing, undoing any dimming
				// set on that window while the popup was open.
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
				lp.alpha = 1.0f; 
				activity.getWindow().setAttributes(lp);
				
				// Writes the last formatted value, so the text reflects the selection as of the
				// most recent finished scroll.
				targetTextView.setText(dateText);
				// For the fixed begin-action label, the matching activity is found by comparing
				// this activity with each class's static instance, and only that one is told to
				// adjust.
				if(actionType.equals("开始点名")){
					if (activity == PeiZhiActivity.instance)
						PeiZhiActivity.adjustFromBegin();
					else if (activity == DianMingPeiZhiActivity.instance)
						DianMingPeiZhiActivity.setEndTimeFromBegin();
					
				}
				DateTimePickerPopup.this.dismiss();

			}
		});
		// Cancel restores opacity and closes without touching the target TextView.
		contentView.findViewById(R.id.tv_date_esc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
				lp.alpha = 1.0f; 
				activity.getWindow().setAttributes(lp);
				DateTimePickerPopup.this.dismiss();
			}
		});

	}

	private void setupWheels() {
		// The year range is anchored to the current year, not the parsed one, so a parsed year
		// should lie between this year and ten years later for index dateParts[0] - baseYear to be
		// valid.
		Calendar calendar = Calendar.getInstance();
		baseYear = calendar.get(Calendar.YEAR);
		baseMonth = calendar.get(Calendar.MONTH) + 1;

		// year
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter yearAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, baseYear,
				baseYear + 10);
		yearAdapter.setLabel("年");
		yearWheel.setViewAdapter(yearAdapter);
		// Cyclic wheels wrap, so scrolling past December returns to January without changing the
		// year wheel.
		yearWheel.setCyclic(true);
		yearWheel.addScrollingListener(wheelListener);

		// month
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter monthAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCyclic(true);
		monthWheel.addScrollingListener(wheelListener);

		// day
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter dayAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, 1,
				getDaysInMonth(dateParts[0], dateParts[1]), "%02d");
		// The day adapter created above is sized from the parsed year and month, so the initial
		// day range already matches the starting month.
		dayAdapter.setLabel("日");
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCyclic(true);
		dayWheel.addScrollingListener(wheelListener);

		// hour
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter hourAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, 0, 23, "%02d");
		hourAdapter.setLabel("时");
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(wheelListener);

		// minute
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter minuteAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, 0, 59,
				"%02d");
		minuteAdapter.setLabel("分");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(wheelListener);

		// set initial selection from the parsed date
		yearWheel.setCurrentItem(dateParts[0] - baseYear);
		// The year index was set just above; month and day are 1-based so 1 is subtracted, while
		// hour and minute are 0-based and used as indexes directly.
		monthWheel.setCurrentItem(dateParts[1] - 1);

		dayWheel.setCurrentItem(dateParts[2] - 1);
		hourWheel.setCurrentItem(dateParts[3]);
		minuteWheel.setCurrentItem(dateParts[4]);

		// init params
		yearWheel.setVisibleItems(7);
		monthWheel.setVisibleItems(7);
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);

		// setPopupViews
		setContentView(contentView);
		// Full width and content height; the popup size comes from the inflated layout.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

		setFocusable(true);

		// set date
		if (mode.equals("-1")) {
			// Each part is zero-padded to two digits, so month index 2, day index 4, hour 9 and
			// minute 5 give year-03-05 09:05.
			dateText = (yearWheel.getCurrentItem() + baseYear) + "-"
					+ ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1)
							: (monthWheel.getCurrentItem() + 1))
					+ "-" + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1)
							: (dayWheel.getCurrentItem() + 1))
					+ " " + (hourWheel.getCurrentItem() < 10 ? "0" + (hourWheel.getCurrentItem())
							: (hourWheel.getCurrentItem()))
					+ ":" + (minuteWheel.getCurrentItem() < 10 ? "0" + (minuteWheel.getCurrentItem())
							: (minuteWheel.getCurrentItem()));

		}else if (mode.equals("-2")) {
			// Date only, for example year-11-30; hour and minute wheels are hidden in this mode.
			dateText = (yearWheel.getCurrentItem() + baseYear) + "-"
					+ ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1)
							: (monthWheel.getCurrentItem() + 1))
					+ "-" + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1)
							: (dayWheel.getCurrentItem() + 1));

		}
		else {
			// Time only, for example hour 0 and minute 7 give 00:07.
			dateText = (hourWheel.getCurrentItem() < 10 ? "0" + (hourWheel.getCurrentItem())
					: (hourWheel.getCurrentItem()))
					+ ":" + (minuteWheel.getCurrentItem() < 10 ? "0" + (minuteWheel.getCurrentItem())
							: (minuteWheel.getCurrentItem()));

		}
	}

	/**
	 * onScrollingFinished resizes the day wheel for the selected year and month, then rebuilds dateText. Its three
	 * formats must stay identical to those in setupWheels.
	 */
	com.byl.datepicker.wheelview.OnWheelScrollListener wheelListener = new com.byl.datepicker.wheelview.OnWheelScrollListener() {

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Year and month come from the wheels rather than dateParts, so the day range follows
			// the user's current choice.
			int mYear = yearWheel.getCurrentItem() + baseYear;
			int mMonth = monthWheel.getCurrentItem() + 1;
			// day change
			updateDayWheel(mYear, mMonth);

			// Rebuilt from whatever every wheel now holds, even when the wheel that stopped was
			// hour or minute.
			if (mode.equals("-1")) {
				dateText = (yearWheel.getCurrentItem() + baseYear) + "-"
						+ ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1)
								: (monthWheel.getCurrentItem() + 1))
						+ "-" + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1)
								: (dayWheel.getCurrentItem() + 1))
						+ " " + (hourWheel.getCurrentItem() < 10 ? "0" + (hourWheel.getCurrentItem())
								: (hourWheel.getCurrentItem()))
						+ ":" + (minuteWheel.getCurrentItem() < 10 ? "0" + (minuteWheel.getCurrentItem())
								: (minuteWheel.getCurrentItem()));

			}else if (mode.equals("-2")) {
				dateText = (yearWheel.getCurrentItem() + baseYear) + "-"
						+ ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1)
								: (monthWheel.getCurrentItem() + 1))
						+ "-" + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1)
								: (dayWheel.getCurrentItem() + 1));

			}
			else {

				dateText = (hourWheel.getCurrentItem() < 10 ? "0" + (hourWheel.getCurrentItem())
						: (hourWheel.getCurrentItem()))
						+ ":" + (minuteWheel.getCurrentItem() < 10 ? "0" + (minuteWheel.getCurrentItem())
								: (minuteWheel.getCurrentItem()));

			}
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
	};

	// day
	private void updateDayWheel(int year, int month) {
		// Replaces the day adapter on each call; the day wheel keeps its current index, which is
		// not clamped to the new day count.
		com.byl.datepicker.wheelview.adapters.NumericWheelAdapter dayAdapter = new com.byl.datepicker.wheelview.adapters.NumericWheelAdapter(activity, 1,
				getDaysInMonth(year, month), "%02d");
		dayAdapter.setLabel("日");
		dayWheel.setViewAdapter(dayAdapter);
	}

	/**
	 * Treats any year divisible by 4 as leap, so February yields 29 for such years and 28
	 * otherwise.
	 */
	private int getDaysInMonth(int year, int month) {
		int days = 0;
		boolean isLeapYear = (year % 4 == 0) ? true : false;

		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			days = (isLeapYear ? 29 : 28);
			break;
		// Months 4, 6, 9, 11 and any value outside 1 to 12 fall through to 30 days.
		default:
			days = 30;
			break;
		}
		return days;
	}
}
