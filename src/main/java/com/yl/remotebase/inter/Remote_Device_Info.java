package com.yl.remotebase.inter;

import com.yl.remotebase.app.RemoteConstant;
import com.yl.remotebase.app.UrlCenter;
import com.yl.remotebase.remote.token.Token_reg;
import com.yl.vlibrary.inter.MyOkHttp;
import com.yl.vlibrary.utils.LogK;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 远程获取信息
 * 品牌，型号，按键事件
 */
public class Remote_Device_Info {
    /**
     * One client shared by every request in this instance; all calls go through
     * MyOkHttp.myClient()'s configuration.
     */
    private OkHttpClient client = MyOkHttp.myClient();

    /**
     * Runs decode, logs the result and hands it to Success; the try also covers listener.Success
     * itself, so an exception thrown inside the listener's Success is caught here and the same
     * listener then also receives fail.
     */
    private void decodeAndReport(String msg, Success listener) {
        try {
            String decoded = decode(msg);
            LogK.e(decoded);
            listener.Success(decoded);
        } catch (Exception e) {
            e.printStackTrace();
            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
        }
    }

    /**
     * 品牌
     *
     * @param device_id
     * @param listener
     */
    public void getRemoteBrand(final String device_id, final Success listener) {
        new Thread() {
            public void run() {
                super.run();
                // Parameters are joined onto the endpoint constant as given, with no URL encoding,
                // so device_id must already be valid query text.
                String url = UrlCenter.URL_HLZK_BRAND + "mac=" + UrlCenter.URL_HLZK_MAC + "&" + "device_id=" + device_id;
                Request request = new Request.Builder().url(url)
                        .get()
                        .build();
                // enqueue runs the call asynchronously and invokes the callback on an OkHttp
                // worker thread, so the listener is called off the Android main thread and must
                // post to it before touching views.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure reports the same code and text as a failure inside
                        // decodeAndReport, so callers cannot tell the two apart.
                        listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        try {
                            // A non-2xx status throws into the catch below, so an error page never
                            // reaches Success.
                            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                            // Wraps the raw reply as the value of a data key, e.g. a body of
                            // [{"id":1}] becomes {"data":[{"id":1}]}; wrapping happens before
                            // decode, so escapes inside the reply are still decoded.
                            String body = "{\"data\":" + response.body().string() + "}";
                            decodeAndReport(body, listener);
                        } catch (Exception e) {
                            // An error status or a body that cannot be read is reported as a
                            // failed request.
                            e.printStackTrace();
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * 型号
     *
     * @param brand_id
     * @param device_id
     * @param listener
     */
    public void getRemoteModel(final String brand_id, final String device_id, final Success listener) {
        new Thread() {
            public void run() {
                super.run();
                // Same as the brand request plus brand_id, appended last and likewise not encoded.
                String url = UrlCenter.URL_HLZK_MODEL + "mac=" + UrlCenter.URL_HLZK_MAC + "&" + "device_id=" + device_id + "&" + "brand_id=" + brand_id;
                Request request = new Request.Builder().url(url)
                        .get()
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                            String body = "{\"data\":" + response.body().string() + "}";
                            decodeAndReport(body, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                    }
                });
            }
        }.start();
    }

        /**
         * 按键事件
         *  keyId = 0
         * @param remoteId
         * @param listener
         */
        public void getRemoteKeyevent(final String remoteId, final Success listener) {
            // Delegates to the three-argument overload with keyId "0", which builds the same URL
            // as getRemoteAcKeyevent.
            getRemoteKeyevent(remoteId,"0",listener);
        }

    /**
     * 按键事件
     * @param remoteId
     * @param listener
     */
    public void getRemoteKeyeventTwo(final String remoteId, final Success listener) {
                new Thread() {
                    public void run() {
                        super.run();
                        // Sends only mac and kfid; unlike the other key-event requests there is no
                        // keyid or par parameter.
                        String url = UrlCenter.URL_HLZK_KEYEVENT + "mac=" + UrlCenter.URL_HLZK_MAC +  "&" +  "kfid=" + remoteId;
                        Request request = new Request.Builder().url(url)
                                .get()
                                .build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // No status check and no data wrapper here: any readable body,
                                    // including one sent with an error status, goes to Success as
                                    // is.
                                    String body = response.body().string();
                                    decodeAndReport(body, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                                }

                            }
                        });
                    }
                }.start();
            }

    /**
     * 按键事件
     * @param remoteId
     * @param keyId
     * @param listener
     */
        public void getRemoteKeyevent(final String remoteId, final String keyId, final Success listener) {
                new Thread() {
                    public void run() {
                        super.run();
                        // Query order is mac, keyid, kfid; keyId and remoteId are inserted without
                        // encoding.
                        String url = UrlCenter.URL_HLZK_KEYEVENT + "mac=" + UrlCenter.URL_HLZK_MAC + "&" + "keyid=" + keyId + "&" + "kfid=" + remoteId;
                        Request request = new Request.Builder().url(url)
                                .get()
                                .build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    String body = response.body().string();
                                    decodeAndReport(body, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                                }

                            }
                        });
                    }
                }.start();
            }

        /**
         * 按键事件
         * @param remoteId
         * @param par
         * @param listener
         */
        public void getRemoteKeyeventPar(final String remoteId, final String par, final Success listener) {
            new Thread() {
                public void run() {
                    super.run();
                    // Same key-event endpoint, but with a caller-supplied par value in place of
                    // keyid.
                    String url = UrlCenter.URL_HLZK_KEYEVENT + "mac=" + UrlCenter.URL_HLZK_MAC +  "&" + "par=" + par +  "&" + "kfid=" + remoteId;
                    Request request = new Request.Builder().url(url)
                            .get()
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                String body = response.body().string();
                                decodeAndReport(body, listener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                            }

                        }
                    });
                }
            }.start();
        }


    /**
     * 获取遥控器按键列表
     *
     * @param listener
     */
    public void getRemoteKeyList(final String remoteId, final Success listener) {
        new Thread() {
            public void run() {
                super.run();
                // Uses the key-list endpoint with the remote's kfid; the reply is decoded but not
                // wrapped.
                String url = UrlCenter.URL_HLZK_KEYLIST + "mac=" + UrlCenter.URL_HLZK_MAC +  "&" + "kfid=" + remoteId;
                Request request = new Request.Builder().url(url)
                        .get()
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String body = response.body().string();
                            decodeAndReport(body, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Each request calls exactly one of these per completed response or network failure; an
     * unreadable body, or an error status of the brand or model list, calls fail.
     */
    public interface Success {
        void Success(String msg);
        /**
         * Every call in this class passes RemoteConstant.FAIL_AND_AGAIN as the code with the same
         * retry text.
         */
        void fail(int code, String msg);
    }

    /**
     * 远程注册
     *
     * @param android_id
     * @param listener
     */
    public void getRemoteRegister(final String android_id, final Success listener) {
        new Thread() {
            public void run() {
                super.run();
                // A null android_id becomes "0", and that same value is used both as the mac
                // parameter and as the input to Token_reg.getTokens, so the token always matches
                // the mac sent.
                String id = android_id == null ? "0" : android_id;
                // Registration sends the caller's id as mac instead of URL_HLZK_MAC, plus the
                // fixed username and the derived tokens.
                String url = UrlCenter.URL_HLZK_REGISTER + "mac=" + id + "&" + "username=" + UrlCenter.URL_HLZK_USERNAME + "&" + "tokens=" + Token_reg.getTokens(id);
                Request request = new Request.Builder().url(url)
                        .get()
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String body = response.body().string();
                            decodeAndReport(body, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * 按键事件
     *
     * @param remoteId
     * @param listener
     */
    public void getRemoteAcKeyevent(final String remoteId,  final Success listener) {
        new Thread() {
            public void run() {
                super.run();
                // keyid is fixed at 0, giving the same request as getRemoteKeyevent(remoteId,
                // listener).
                String url = UrlCenter.URL_HLZK_KEYEVENT + "mac=" + UrlCenter.URL_HLZK_MAC +"&" + "keyid=0" + "&" + "kfid=" + remoteId;
                Request request = new Request.Builder().url(url)
                        .get()
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String body = response.body().string();
                            decodeAndReport(body, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.fail(RemoteConstant.FAIL_AND_AGAIN,"请求失败,请重试! ");// 再次请求
                        }

                    }
                });
            }
        }.start();
    }




    /**
     * 解析
     *
     * @param str
     * @return
     */
    public static String decode(String str) {
        // Null passes through as null; decodeAndReport then hands that null to Success.
        if (str == null) {
            return null;
        }
        // Builds the result one character at a time; characters outside an escape are copied
        // unchanged.
        StringBuffer sb = new StringBuffer();
        // 普通字符原样保留,\\uXXXX 形式的编码取出4位十六进制数转换成对应字符
        for (int i = 0, length = str.length(); i < length; i++) {
            if (str.charAt(i) == '\\') {
                if ((i < length - 5)
                        && ((str.charAt(i + 1) == 'u') || (str.charAt(i + 1) == 'U'))) {
                    try {
                        sb.append((char) Integer.parseInt(
                                str.substring(i + 2, i + 6), 16));
                        // Together with the loop's i++ this skips all six characters of the
                        // escape.
                        i += 5;
                    } catch (NumberFormatException e) {
                        sb.append(str.charAt(i));
                    }
                } else {
                    sb.append(str.charAt(i));
                }
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }
}
