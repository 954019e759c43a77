/*
 * Holds one list entry's strings plus a new-message flag. The constructor leaves msgNew false, and
 * UnreadManager.update later sets it according to whether the entry's id is missing from the
 * stored read ids.
 */
package com.info.schudio.model_classes;

/**
 * Model Class of a news, message or blog list entry
 */
public class NewsModel {
    private String id;
    private String title;
    private String date;
    private String discription;
    private String image;
    private String url;
    private boolean msgNew;

    public NewsModel(String id, String title, String date, String discription, String image, String url) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.discription = discription;
        this.image = image;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDiscription() {
        return discription;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns msgNew, so an entry counts as not new until setMsgNew runs, even if it was never
     * read.
     */
    public boolean isNewMessage() {
        return msgNew;
    }

    public void setMsgNew(boolean msgNew) {
        this.msgNew = msgNew;
    }
}
