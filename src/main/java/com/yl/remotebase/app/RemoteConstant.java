/*
 * Holds one shared int code, 100, for a request outcome.
 */
package com.yl.remotebase.app;

public class RemoteConstant {

    //请求失败,需要重新请求
    public static final int FAIL_AND_AGAIN = 100;
}
