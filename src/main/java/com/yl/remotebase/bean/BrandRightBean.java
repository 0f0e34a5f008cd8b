/*
 * Pairs an index letter with the list position where that letter first occurs, for a letter index
 * shown beside a list.
 */
package com.yl.remotebase.bean;

/**
 * 右侧字母索引
 */
public class BrandRightBean {

    /**
     * Mutable holder filled through its setters; both fields start unset, as 0 and null.
     */
    public static class Data {
        //该字母在列表中第一次出现的位置
        private int position_num;
        //字母
        private String szm;

        public int getPosition_num() {
            return position_num;
        }

        public void setPosition_num(int position_num) {
            this.position_num = position_num;
        }

        public String getSzm() {
            return szm;
        }

        public void setSzm(String szm) {
            this.szm = szm;
        }
    }
}
