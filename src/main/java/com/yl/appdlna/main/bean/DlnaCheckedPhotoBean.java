/*
 * Holds one picked photo's name, path, date and checked flag. It is Serializable so a list of them
 * can travel as an intent extra; App_F_One reads that list under "bean" and uses only the first
 * item's path.
 */
package com.yl.appdlna.main.bean;

import java.io.Serializable;

public class DlnaCheckedPhotoBean implements Serializable {



    private String _name;
    private String _path;
    private String _date;
    private boolean _check;



    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_path() {
        return _path;
    }

    public void set_path(String _path) {
        this._path = _path;
    }



    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }


}
