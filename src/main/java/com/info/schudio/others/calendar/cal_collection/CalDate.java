/*
 * Holds one calendar day cell: its day, month and year plus two flags, one for whether the day is
 * in the active month and one for whether it is the current date. Parcelling writes all five
 * values as strings in a single array, and the private constructor reads them back by position, so
 * the two must list them in the same order.
 */
package com.info.schudio.others.calendar.cal_collection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CalDate implements Parcelable {

    public int date;
    public int month;
    public int year;
    public boolean activeMonth;

    public boolean isCurrentDate;


    public CalDate(int date, int month, int year, boolean activeMonth,
                   boolean isCurrentDate) {

        // Every construction is logged at error level, once for each cell built.
        Log.e("date ", date +" "+month+" "+year+" "+isCurrentDate);
        this.date = date;
        this.month = month;
        this.year = year;
        this.activeMonth = activeMonth;
        this.isCurrentDate = isCurrentDate;
    }

    /**************** Parcelling part ********************/
    private CalDate(Parcel in) {
        // The array length must equal the five values writeToParcel writes, and indices 0 to 4
        // must follow its order.
        String[] data = new String[5];

        in.readStringArray(data);

        date = Integer.parseInt(data[0]);
        month = Integer.parseInt(data[1]);
        year = Integer.parseInt(data[2]);
        activeMonth = Boolean.parseBoolean(data[3]);
        isCurrentDate = Boolean.parseBoolean(data[4]);

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeStringArray(new String[] { String.valueOf(date),
                String.valueOf(month), String.valueOf(year),
                String.valueOf(activeMonth), String.valueOf(isCurrentDate) });
    }

    public static final Parcelable.Creator<CalDate> CREATOR = new Parcelable.Creator<CalDate>() {
        public CalDate createFromParcel(Parcel in) {
            return new CalDate(in);
        }

        public CalDate[] newArray(int size) {
            return new CalDate[size];
        }
    };

}
