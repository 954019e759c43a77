/*
 * School entry for the lists. All five values are set once in the constructor, the coordinates are
 * kept as strings, and only id, name and image have getters.
 */
package com.info.schudio.model_classes;

/**
 * Model Class of a school in the school lists
 */
public class School {
    private String id;
    private String name;
    private String image;
    private String lat;
    private String lng;

    public School(String id, String name, String image, String lat, String lng) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.lat = lat;
        this.lng = lng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
