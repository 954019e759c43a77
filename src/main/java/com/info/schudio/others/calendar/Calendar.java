/*
 * Full-screen activity that shows one month at a time by swapping a CalendarView fragment into the
 * calId container. It starts at today's month and moves by one month per previous or next tap,
 * passing the min and max CalDate limits from the launching intent unchanged to every fragment.
 * When DATE_STRING is true it acts as a picker: tapping an active-month date returns that CalDate
 * under CAL_DATE with RESULT_OK, and the back button finishes with result code 0.
 */
package com.info.schudio.others.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.info.schudio.R;
import com.info.schudio.others.calendar.cal_adapter.CalAdapter;
import com.info.schudio.others.calendar.cal_collection.CalDate;
import com.info.schudio.others.calendar.cal_fragment.CalendarView;

public class Calendar extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	Context context = this;
	TextView backButton, currentMonth, titleCalendar;
	Typeface typeface;
	String fullMonthName[];
	ImageView prevClick, nextClick;
	/**
	 * Today's day, month and year from initCurrentCal. The month is zero-based as in
	 * java.util.Calendar, and onClick shifts month and year while the day stays fixed.
	 */
	int currentDate = 0, currentMnth = 0, currentYear = 0;
	CalDate minCal, maxCal;
	public static final String CAL_DATE = "caldate";
	/**
	 * True only when the launching intent set the DATE_STRING boolean to true; it gates both
	 * result paths.
	 */
	boolean isWaitForResult = false;
	public static final String DATE_STRING = "dateString";
	public static final String MIN_CAL_LIMIT = "minCalLimit";
	public static final String MAX_CAL_LIMIT = "maxCalLimit";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		//setting typeface for texts
		typeface = Typeface.createFromAsset(context.getAssets(), "font/montserrat_regular.ttf");
		// Any failure reading the extras falls back to a plain viewer with no result mode and null
		// min and max limits.
		try {
			Intent intent = getIntent();
			isWaitForResult = intent.getBooleanExtra(DATE_STRING, false);
			if (intent.hasExtra(MIN_CAL_LIMIT)) {
				minCal = intent.getParcelableExtra(MIN_CAL_LIMIT);
			} else {
				minCal = null;
			}
			if (intent.hasExtra(MAX_CAL_LIMIT)) {
				maxCal = intent.getParcelableExtra(MAX_CAL_LIMIT);
			} else {
				maxCal = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isWaitForResult = false;
			minCal = null;
			maxCal = null;
		}
		backButton = (TextView) findViewById(R.id.backButton);
		titleCalendar = (TextView) findViewById(R.id.title_calender);
		prevClick = (ImageView) findViewById(R.id.prevClick);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		nextClick = (ImageView) findViewById(R.id.nextClick);

		titleCalendar.setTypeface(typeface);
		backButton.setTypeface(typeface);
		currentMonth.setTypeface(typeface);

		//getting full month names in a string array
		fullMonthName = context.getResources().getStringArray(R.array.fullMonthArray);

		//setting listener to the view
		backButton.setOnClickListener(this);
		prevClick.setOnClickListener(this);
		nextClick.setOnClickListener(this);

		// Must run before changeCalendar so the first fragment is built for today rather than the
		// zero defaults.
		initCurrentCal();

		changeCalendar(currentDate, currentMnth, currentYear, minCal, maxCal);
	}

	private void initCurrentCal() {
		java.util.Calendar currentCal = java.util.Calendar.getInstance();

		//setting current date to the calendar
		this.currentDate = currentCal.get(java.util.Calendar.DATE);
		this.currentMnth = currentCal.get(java.util.Calendar.MONTH);
		this.currentYear = currentCal.get(java.util.Calendar.YEAR);
	}

	private void changeCalendar(int currentDate, int currentMnth, int currentYear, CalDate minCal, CalDate maxCal) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// currentMnth indexes the month-name array directly, so it must stay in 0..11, which the
		// wrap-around in onClick keeps.
		String date = context.getResources().getStringArray(R.array.fullMonthArray)[currentMnth];
		currentMonth.setText(date + " " + currentYear);
		// replace removes the previous month's fragment, so one CalendarView is attached at a
		// time.
		transaction.replace(R.id.calId, CalendarView.Companion.create(currentDate, currentMnth, currentYear, minCal, maxCal));
		transaction.commit();
	}

	//listener to be invoked while clicking regarding view
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backButton: {
				if (isWaitForResult) {
					setResult(0);
				}
				finish();
				break;
			}
			case R.id.prevClick: {
				// Month 0 wraps to December (11) of the previous year, so month 0 of year Y
				// becomes month 11 of Y-1.
				if (currentMnth == 0) {
					currentMnth = java.util.Calendar.DECEMBER;
					currentYear--;
				} else {
					currentMnth--;
				}
				changeCalendar(currentDate, currentMnth, currentYear, minCal, maxCal);
				break;
			}
			case R.id.nextClick: {
				// December wraps to month 0 of the next year.
				if (currentMnth == java.util.Calendar.DECEMBER) {
					currentMnth = 0;
					currentYear++;
				} else {
					currentMnth++;
				}
				changeCalendar(currentDate, currentMnth, currentYear, minCal, maxCal);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The parent's adapter is cast to CalAdapter; a failed cast or lookup is printed and
			// ignored, and only the selection below happens.
			CalAdapter adapter = (CalAdapter) parent.getAdapter();
			CalDate date = adapter.getItem(position);
			// Out-of-month cells and plain viewing mode do nothing beyond marking the tapped view
			// selected.
			if (date.activeMonth && isWaitForResult) {
				Intent i = new Intent();
				i.putExtra(CAL_DATE, date);
				setResult(RESULT_OK, i);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setSelected(true);
	}
}
