package com.info.schudio.model_classes;

import java.io.Serializable;

/**
 * Model Class of an article shown in detail
 * (news, message, event, calendar event or blog post)
 */
public class ArticleModel implements Serializable {
    public String title;
    public String date;
    public String content;
    public String image;
    public String url;

    public ArticleModel(String title, String date, String content, String image, String url) {
        this.title = title;
        this.date = date;
        this.content = content;
        this.image = image;
        this.url = url;
    }
}
