/*
 * Pairs an album name with its list of FileInfo entries.
 */
package com.yl.appdlna.main.bean;

import java.util.List;

public class AlbumBean {
    public String name;
    public List<FileInfo> list;
}
