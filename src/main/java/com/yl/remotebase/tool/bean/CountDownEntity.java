package com.yl.remotebase.tool.bean;

/**
 * 倒数日
 * data is the date as yyyy-MM-dd (RemoteDateUtils.DATE_FORMAT), week its weekday ("星期一").
 */
public class CountDownEntity {
    private String name;
    private String data;
    private String week;

    /**
     * Values are kept as given; nothing here checks that data parses or that week matches it.
     */
    public CountDownEntity(String name, String data, String week) {
        this.name = name;
        this.data = data;
        this.week = week;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getWeek() {
        return week;
    }
}
