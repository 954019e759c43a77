/*
 * Callback contract for REST calls: the int constants tag each request, and the caller gets that
 * same tag back in onSuccess with the response body or in onError with an error text.
 */
package com.info.schudio.rest;

public interface NetworkResponse {

    /**
     * The values 501 to 518 are all distinct, which lets one listener that handles several
     * requests tell their replies apart; a new code needs an unused value.
     */
    int GET_SCHOOL_LIST = 501,
        GET_FILTER_SCHOOL_LIST = 502,
        GET_SELECTED_SCHOOL_DATA= 503,
        NEWS_LIST = 504,
        GET_NEWS_ARTICLES = 505,
        GET_EVENTS = 506,
        GET_EVENT_ARTICLES = 507,
        GET_MESSAGE = 508,
        GET_MESSAGE_VIEW = 509,
        GET_BLOG_CATEGORY = 510,
        GET_BLOGS = 511,
        BLOG_ARTICLE = 512,
        GET_WEB_CONTENT = 513,
        SUBMIT_DATA = 514,
        GET_DEVICE_TOKEN = 515,
        GET_CATEGORIES = 516,
        SET_CATEGORIES = 517,
        NOTIFICATIONS = 518;
    /*
    *call a particular time when success
    * */
    public void onSuccess(String response, int requestCode);

    /*
    * called a particular time when error occour
    * */
    public void onError(String response, int requestCode);
}
