package com.info.schudio.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * {@link DialogFragment} concrete subclass to show a dialog containing a {@link DatePicker}.
 * e.g:
 * DialogFragment fragment = new DatePickerFragment()
 * ((DatePickerFragment) fragment).setOnDateChangeListener(Edittext edittext,
 *                                                         DatePickerFragment.DateChangeListener listener);
 * fragment.show(getChildFragmentManager(), "DatePickerFragment");
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    private DatePicker datePicker;

    private DatePickerDialog datePickerDialog;
    DateChangeListener listener;
    EditText button;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);
        datePicker = datePickerDialog.getDatePicker();

        long time = getArguments().getLong("TIME");
        datePickerDialog.getDatePicker().setMinDate(time);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener != null)
            listener.onDateSet(button, view, year, month, day);
    }

    public void setOnDateChangeListener(EditText button, DateChangeListener listener) {
        this.listener = listener;
        this.button = button;
    }

    public DateChangeListener getListener() {
        return listener;
    }

    /**
     * Call this when destroying DatePickerFragment to release the listener
     * and avoid memory leaks.
     */
    public void ClearListener() {
        if (listener != null)
            listener = null;
    }

    public interface DateChangeListener {
        void onDateSet(EditText button, DatePicker view, int year, int month, int day);
    }
}
