package com.info.schudio.model_classes;

/**
 * Model Class of Blog Category
 */
public class BlogcatModel {
    public String id;
    public String title;

    public BlogcatModel(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
