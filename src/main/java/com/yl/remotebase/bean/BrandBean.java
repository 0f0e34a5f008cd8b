/*
 * Holds a list of id and name entries, used for both brands and models. Each entry also carries an
 * initial-letter field that is filled locally. Entries are Serializable, so a list of them can
 * pass between screens as an intent extra.
 */
package com.yl.remotebase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌或型号列表: {"data":[{"id":"..","bn":".."}]}
 */
public class BrandBean {

    /**
     * Null until populated; there is no setter.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable only (not Parcelable), so putExtra with it is not ambiguous.
     */
    public static class Data implements Serializable {
        //品牌id,或型号的遥控id
        private String id;
        //名称
        private String bn;
        //拼音首字母,本地计算
        private String szm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBn() {
            return bn;
        }

        public void setBn(String bn) {
            this.bn = bn;
        }

        public String getSzm() {
            return szm;
        }

        public void setSzm(String szm) {
            this.szm = szm;
        }
    }
}
