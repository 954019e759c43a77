/*
 * Holds one calendar entry as plain public strings, including start and end dates, a colour and an
 * image. The constructor sets every field once, with no parsing or checks.
 */
package com.info.schudio.model_classes;

/**
 * This Model Class is
 * a model of Calendar Data
 */
public class CalendarList {
    public String id;
    public String title;
    public String start_date;
    public String end_date;
    public String color;
    public String description;
    public String image;

    public CalendarList(String id, String title, String start_date, String end_date, String color, String description, String image) {
        this.id = id;
        this.title = title;
        this.start_date = start_date;
        this.end_date = end_date;
        this.color = color;
        this.description = description;
        this.image = image;
    }
}
