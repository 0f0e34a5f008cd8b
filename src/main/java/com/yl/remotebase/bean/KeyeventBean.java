/*
 * Read-only result of one key press: the infrared code to send, plus the power, temperature, mode
 * and fan state that follow it, each as a display string.
 */
package com.yl.remotebase.bean;

/**
 * 按键事件: {"irdata":"38000,..","conoff":"ON","ctemp":"24℃","cmode":"制冷","cwind":"低风"}
 */
public class KeyeventBean {
    //红外码
    private String irdata;
    //开关
    private String conoff;
    //温度
    private String ctemp;
    //模式
    private String cmode;
    //风速
    private String cwind;

    public String getIrdata() {
        return irdata;
    }

    public String getConoff() {
        return conoff;
    }

    public String getCtemp() {
        return ctemp;
    }

    public String getCmode() {
        return cmode;
    }

    public String getCwind() {
        return cwind;
    }
}
