/*
 * Carries the selected school's details: address and contact fields, website and host, branding
 * such as logo, colour and background image, social links, coordinates and an absence-reporting
 * flag. Every value is a public field set from the constructor without checks. Because the class
 * implements Serializable, the whole object can be written out as one unit, for example into a
 * Bundle or an Intent extra.
 */
package com.info.schudio.model_classes;

import java.io.Serializable;

/**
 * This is the model class
 * of SelectedSchCLass
 * includes data list of Selected School
 *
 */
public class SelectedSchModel implements Serializable {

    public String id;
    public String name;
    public String address;
    public String town;
    public String country;
    public String postalcode;
    public String telephone;
    public String fax;
    public String email;
    public String webside;
    public String host;
    public String discription;
    public String logo;
    public String background_color;
    public String background_image;
    public String facebook;
    public String twitter;
    public String youtube;
    public String linkedin;
    public String pinterest;
    public String googleplus;
    public String instagram;
    /**
     * lat and lng are kept as strings, so any map use has to parse them first.
     */
    public String lat;
    public String lng;
    /**
     * This is the only non-string field and is the last constructor argument.
     */
    public boolean absence_reporting;

    /**
     * All arguments are positional and 24 of them are Strings, so swapping two string arguments
     * still compiles but stores values in the wrong fields. Callers must follow this order
     * exactly.
     */
    public SelectedSchModel(String id,
                            String name,
                            String address,
                            String town,
                            String country,
                            String postalcode,
                            String telephone,
                            String fax,
                            String email,
                            String webside,
                            String host,
                            String discription,
                            String logo,
                            String background_color,
                            String background_image,
                            String facebook,
                            String twitter,
                            String youtube,
                            String linkedin,
                            String pinterest,
                            String googleplus,
                            String instagram,
                            String lat,
                            String lng,
                            boolean absence_reporting) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.town = town;
        this.country = country;
        this.postalcode = postalcode;
        this.telephone = telephone;
        this.fax = fax;
        this.email = email;
        this.webside = webside;
        this.host = host;
        this.discription = discription;
        this.logo = logo;
        this.background_color = background_color;
        this.background_image = background_image;
        this.facebook = facebook;
        this.twitter = twitter;
        this.youtube = youtube;
        this.linkedin = linkedin;
        this.pinterest = pinterest;
        this.googleplus = googleplus;
        this.instagram = instagram;
        this.lat = lat;
        this.lng = lng;
        this.absence_reporting = absence_reporting;

    }
}
