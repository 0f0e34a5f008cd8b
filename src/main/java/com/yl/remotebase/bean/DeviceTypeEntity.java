/*
 * Describes one device type for display: an image resource id, a name, a visibility flag, a type
 * string and a type number, each set through setters after construction.
 */
package com.yl.remotebase.bean;

/**
 * 设备类型
 */
public class DeviceTypeEntity {
    /**
     * Kept apart from id; the two are set separately and may differ.
     */
    private String type;
    //图片资源
    private int mipmapAdd;
    private String name;
    //是否显示
    private boolean show;
    //设备类型编号
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMipmapAdd() {
        return mipmapAdd;
    }

    public void setMipmapAdd(int mipmapAdd) {
        this.mipmapAdd = mipmapAdd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
