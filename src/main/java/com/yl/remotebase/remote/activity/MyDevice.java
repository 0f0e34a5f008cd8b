/*
 * Holds one saved remote device record, its numeric id and myDevice_id plus the remote device id,
 * type, bn and model strings, and carries it between components as a Parcelable. writeToParcel and
 * the Parcel constructor must stay in step: each nullable number is written as a presence byte, 0
 * for null or 1 followed by the value, then the four strings in field order.
 */
package com.yl.remotebase.remote.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class MyDevice implements Parcelable {

    private Long id;
    private Integer myDevice_id;
    private String remote_device_id;
    private String remote_device_type;
    private String remote_device_bn;
    private String remote_device_model;


    /**
     * Reads fields in exactly the order writeToParcel wrote them; a 0 marker restores null without
     * reading a number, so id null and myDevice_id 7 arrive as marker 0, marker 1, int 7, then the
     * four strings.
     */
    protected MyDevice(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            myDevice_id = null;
        } else {
            myDevice_id = in.readInt();
        }
        remote_device_id = in.readString();
        remote_device_type = in.readString();
        remote_device_bn = in.readString();
        remote_device_model = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling; single
     * instances go through the Parcel constructor.
     */
    public static final Creator<MyDevice> CREATOR = new Creator<MyDevice>() {
        @Override
        public MyDevice createFromParcel(Parcel in) {
            return new MyDevice(in);
        }

        @Override
        public MyDevice[] newArray(int size) {
            return new MyDevice[size];
        }
    };

    public MyDevice(Long id, Integer myDevice_id, String remote_device_id, String remote_device_type, String remote_device_bn, String remote_device_model) {
        this.id = id;
        this.myDevice_id = myDevice_id;
        this.remote_device_id = remote_device_id;
        this.remote_device_type = remote_device_type;
        this.remote_device_bn = remote_device_bn;
        this.remote_device_model = remote_device_model;
    }

    /**
     * Leaves every field null for callers that fill the record through setters.
     */
    public MyDevice() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMyDevice_id() {
        return myDevice_id;
    }

    public void setMyDevice_id(Integer myDevice_id) {
        this.myDevice_id = myDevice_id;
    }

    public String getRemote_device_id() {
        return remote_device_id;
    }

    public void setRemote_device_id(String remote_device_id) {
        this.remote_device_id = remote_device_id;
    }

    public String getRemote_device_type() {
        return remote_device_type;
    }

    public void setRemote_device_type(String remote_device_type) {
        this.remote_device_type = remote_device_type;
    }

    public String getRemote_device_bn() {
        return remote_device_bn;
    }

    public void setRemote_device_bn(String remote_device_bn) {
        this.remote_device_bn = remote_device_bn;
    }

    public String getRemote_device_model() {
        return remote_device_model;
    }

    public void setRemote_device_model(String remote_device_model) {
        this.remote_device_model = remote_device_model;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte lets a null Long survive the round trip, since writeLong has no way to
        // carry null.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (myDevice_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(myDevice_id);
        }
        dest.writeString(remote_device_id);
        dest.writeString(remote_device_type);
        dest.writeString(remote_device_bn);
        dest.writeString(remote_device_model);
    }
}
