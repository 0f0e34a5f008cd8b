/*
 * Holds the key names of one remote, where a name's list index is its key id, plus the remote's
 * type code.
 */
package com.yl.remotebase.bean;

import java.util.List;

/**
 * 按键列表: {"keylist":["电源",..],"rtype":"1"}
 */
public class KeyListBean {
    //按键名称,下标即按键id
    private List<String> keylist;
    //空调遥控类型,1和2可发送整体状态
    private String rtype;

    public List<String> getKeylist() {
        return keylist;
    }

    public String getRtype() {
        return rtype;
    }
}
