package com.yl.remotebase.app;

/**
 * 红外码服务地址
 * Each endpoint ends with "?", because Remote_Device_Info appends "mac=..." directly.
 */
public class UrlCenter {

    /**
     * Every endpoint below is built from this base, so changing it moves all five.
     */
    public static final String URL_HLZK = "http://127.0.0.1:18180/";

    //品牌
    public static final String URL_HLZK_BRAND = URL_HLZK + "brand?";
    //型号
    public static final String URL_HLZK_MODEL = URL_HLZK + "model?";
    //按键列表
    public static final String URL_HLZK_KEYLIST = URL_HLZK + "keylist?";
    //按键事件
    public static final String URL_HLZK_KEYEVENT = URL_HLZK + "keyevent?";
    //注册
    public static final String URL_HLZK_REGISTER = URL_HLZK + "register?";

    //账号
    public static final String URL_HLZK_MAC = "yl_remote_mac";
    /**
     * Used as a request parameter value, as in the speed test's "mac=" query.
     */
    public static final String URL_HLZK_USERNAME = "yl_remote";
}
