/*
 * Holds one event as raw strings. Start and end dates and times are kept apart and unparsed, so
 * any formatting or comparison happens in callers.
 */
package com.info.schudio.model_classes;

/**
 * Model Class of an upcoming event
 */
public class EventModel {
    public String id;
    public String title;
    public String start_date;
    public String start_time;
    public String end_date;
    public String end_time;
    public String description;
    public String image;
    public String url;

    public EventModel(String id, String title, String start_date, String start_time, String end_date,
                      String end_time, String description, String image, String url) {
        this.id = id;
        this.title = title;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_date = end_date;
        this.end_time = end_time;
        this.description = description;
        this.image = image;
        this.url = url;
    }

    /**
     * Only the title has a getter; the other fields are public and are read directly.
     */
    public String getTitle() {
        return title;
    }
}
