/*
 * Grid adapter that renders one CalDate per cell and marks the days covered by entries of the
 * CalendarList; only marked cells get the click listener. getView writes the day label, greys
 * out-of-month cells and highlights today with a filled teal circle. For active-month cells it
 * runs checkValidation, which walks cal_list with checkDate and draws a marker through setShape on
 * the first match. checkDate takes the shown month from CalendarView's companion, so the list must
 * belong to that month.
 */
package com.info.schudio.others.calendar.cal_adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.schudio.R;
import com.info.schudio.model_classes.CalendarList;
import com.info.schudio.others.calendar.cal_collection.CalDate;
import com.info.schudio.others.calendar.cal_fragment.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class CalAdapter extends BaseAdapter {
    List<CalDate> list;
    LayoutInflater inflater;
    Context context;
    ArrayList<CalendarList> cal_list;

    View.OnClickListener listener;
    /**
     * One flag per cell, sized from the list at construction; a true flag makes setShape fill the
     * marker instead of outlining it.
     */
    boolean[] issetBackG;

    public CalAdapter(Context context, List<CalDate> objects, ArrayList<CalendarList> arrayList, View.OnClickListener listener) {
        this.context = context;
        this.list = objects;
        inflater = LayoutInflater.from(context);
        cal_list = arrayList;
        this.listener = listener;
        issetBackG = new boolean[objects.size()];
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CalDate getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view keeps its ViewHolder from the tag; only position is updated here, and
        // the branches below set colors and backgrounds.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.cal_date_view, viewGroup, false);
            holder.textView = (TextView) view.findViewById(R.id.tvDate);
            holder.imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
            holder.view = view;
            holder.position = i;

            view.setTag(holder);
            holder.textView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.position = i;
        }
        // A date of 0 shows an empty label; checkDate parses this label, so active-month cells
        // need a non-zero date.
        holder.textView.setText(list.get(i).date != 0 ? (list.get(i).date + "") : "");

        if (!list.get(i).activeMonth) {
            // Out-of-month cells are shaded by grid position: positions above 15 get light grey,
            // the rest dark grey.
            if (i > 15) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.Light_Grey_Color));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.Dark_Grey_Color));
            }
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        if (list.get(i).isCurrentDate) {
            setCurrentDate(holder.textView, holder.imgBackground);
        }
        if (list.get(i).activeMonth) {
            checkValidation(holder, i);
        }
        return view;
    }

    /**
     * Draws a filled 25x25 oval behind today's cell with white text; below API 16, where
     * setBackground is missing, only the bold typeface applies.
     */
    private void setCurrentDate(TextView tv, ImageView imgBg) {
        tv.setTypeface(null, Typeface.BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(25, 25);

        shape.setColor(Color.parseColor("#00AFC6"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgBg.setBackground(shape);
            tv.setTextColor(Color.WHITE);
        }
    }

    private void checkValidation(ViewHolder holder, int i) {
        String s = holder.textView.getText().toString();
        // Stops at the first matching entry, so overlapping entries draw one marker and attach the
        // listener once.
        for (int j = 0; j < cal_list.size(); j++) {
            if (checkDate(s, j)) {
                setShape(holder, j, i);
                holder.textView.setOnClickListener(listener);
                break;
            }
        }
    }

    /**
     * Dates are read as day-month-year split on '-'. For example, start 10-4-Y and end 20-4-Y with
     * month 4 shown mark days 10 through 20. An empty or literal "null" start never matches, and
     * an unparsable start returns false.
     */
    public boolean checkDate(String s, int j) {
        boolean isValidDate = false;
        CalendarList calendarList = cal_list.get(j);
        String start_date = calendarList.start_date;
        String end_date = calendarList.end_date;

        int cur_date = Integer.parseInt(s);
        if (!start_date.equals("") && !start_date.equals("null")) {
            int start = 0;
            int start_month = 0;
            int start_year = 0;
            try {
                String dates[] = start_date.split("-");
                start = Integer.parseInt(dates[0]);
                start_month = Integer.parseInt(dates[1]);
                start_year = Integer.parseInt(dates[2]);
            } catch (Exception e) {
                return false;
            }

            int end = 0;
            int end_month = 0;
            int end_year = 0;
            // The end date is optional; a failed parse is only logged, and the end fields keep any
            // parts read before the failure, otherwise zero.
            if (!end_date.equals("") && !end_date.equals("null")) {
                try {
                    String dates[] = end_date.split("-");
                    end = Integer.parseInt(dates[0]);
                    end_month = Integer.parseInt(dates[1]);
                    end_year = Integer.parseInt(dates[2]);
                } catch (Exception e) {
                    Log.e("CalendarAdapter", "End Date not Proper From Api");
                }
            }
            // Adds one to the companion's month before comparing it with the parsed months.
            int cur_month = CalendarView.Companion.getCurrentMonth() + 1;
            int cur_year = CalendarView.Companion.getCurrentYear();

            // For a span across years, a start month after the shown month means the shown month
            // holds the end, so days up to end match; otherwise days from start on match. For
            // example, start 28-12 and end 3-1 with month 1 shown mark days 1 to 3.
            if (end_year != 0 && end_year != start_year) { // a span into another year
                if (start_month > cur_month) {
                    if (cur_date <= end) {
                        isValidDate = true;
                    }
                } else {
                    if (cur_date >= start) {
                        isValidDate = true;
                    }
                }
            } else {
                if (start_month == cur_month) {
                    if (end_month == 0 && start == cur_date) { //only day
                        isValidDate = true;
                    } else {
                        if (end_month == cur_month) {
                            if (end == 0 && start == cur_date) {
                                isValidDate = true;
                            } else {
                                if (end != 0 && start <= cur_date && end >= cur_date) {
                                    isValidDate = true;
                                }
                            }
                        } else if (end_month < cur_month) {
                            // An end month before the shown month matches days up to end; an end
                            // month after it matches days from start onward.
                            if (cur_date <= end) {
                                isValidDate = true;
                            }
                        } else if (end_month > cur_month) {
                            if (cur_date >= start) {
                                isValidDate = true;
                            }
                        }
                    }
                } else if (start_month < cur_month) {
                    // When the shown month is not the start month, only days up to end match, and
                    // an entry without an end day never matches.
                    if (cur_date <= end && end != 0) {
                        isValidDate = true;
                    }
                } else if (start_month > cur_month) {
                    if (cur_date <= end && end != 0) {
                        isValidDate = true;
                    }
                }
            }
        }
        return isValidDate;
    }

    /**
     * Draws a 25x25 oval marker: filled grey when setBackGround flagged the cell, otherwise a grey
     * outline of width 2 with black text.
     */
    public void setShape(ViewHolder holder, int j, int i) {
        // the entry's own color is not used; every marker is drawn grey
        String color = "#ababab";

        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(25, 25);

        if (issetBackG[i]) {
            int parsedColor;
            try {
                parsedColor = Color.parseColor(color);
            } catch (Exception e) {
                parsedColor = Color.parseColor("#ffffff");
                holder.textView.setTextColor(Color.WHITE);
            }
            shape.setColor(parsedColor);
            if (color.equals("#ffffff")) {
                holder.textView.setTextColor(Color.WHITE);
            }
        } else {
            int parsedColor;
            try {
                parsedColor = Color.parseColor(color);
            } catch (Exception e) {
                parsedColor = Color.parseColor("#ffffff");
                holder.textView.setTextColor(Color.WHITE);
            }
            shape.setStroke(2, parsedColor);
            holder.textView.setTextColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.imgBackground.setBackground(shape);
        }
    }

    /**
     * Holds the views of one cell and is stored as the tag of both the cell and its label, so
     * either leads back to the holder and its position.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView imgBackground;
        public View view;
        public int position;
    }

    /**
     * Replaces the flags with a fresh array so that only cell id is filled. id must be a valid
     * cell index or the store throws, and the change shows only when cells are redrawn.
     */
    public void setBackGround(int id) {
        issetBackG = new boolean[list.size()];
        issetBackG[id] = true;
    }
}
