package com.yl.frame.bean.assembly;

/**
 * One row of a movie module; the cover is an image URL.
 */
public class MovieBean {
    /**
     * Public fields filled by Gson; the names must match the module's JSON keys.
     */
    public String cover;
    public String title;
    public String intro;
    public String score;
}
