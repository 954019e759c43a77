package com.info.schudio.model_classes;

/**
 * A name and value posted as a form field
 */
public class BasicNameValuePair {
    public String name;
    public String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
