/*
 * Mutable bean for one notification category. It has no constructor, so id and title start null
 * and selected starts false until the setters run.
 */
package com.info.schudio.model_classes;

/**
 * Model Class of a notification category
 */
public class CategoryModel {
    private String id;
    private String title;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
