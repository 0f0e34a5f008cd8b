package com.yl.appdlna.utils;

/**
 * One local audio file in the audio picker; type and checked are set by the picker.
 */
public class DlnaAudioBean {
    private String fileName;
    private String path;
    /**
     * The scanner never sets type, so it stays null until the picker sets it.
     */
    private String type;
    private boolean checked;
    /**
     * Modified time of the file in seconds; the picker sorts the largest first.
     */
    private long lTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getlTime() {
        return lTime;
    }

    /**
     * Seconds, not milliseconds; multiply by 1000 before using it as epoch milliseconds.
     */
    public void setlTime(long lTime) {
        this.lTime = lTime;
    }
}
