/*
 * Controls one media renderer by sending it SOAP actions over HTTP POST to the AVTransport control
 * URL found during discovery. connect records the target device and probes it with
 * GetTransportInfo. play turns a local path into a media server URL via DLNAManager, then sends
 * SetAVTransportURI with DIDL-Lite metadata, followed by Play. All requests go through a
 * one-thread executor, so they run in call order, and results are posted to the main looper.
 */
package com.lornerel.lib.screening;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * Talks to one renderer's AVTransport service: connect asks it for its transport state, play hands
 * it a media URL and starts it. Requests run one after another in the order they were made; every
 * callback runs on the main thread.
 */
public class DLNAPlayer {

    private static final String TAG = "DLNAPlayer";

    /**
     * Version 1 is fixed here and used both as the action's namespace and in the SOAPACTION
     * header.
     */
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    /**
     * Outcome of play, on the main thread.
     */
    public interface PlayCallback {
        void onSuccess();

        void onFailure(String reason);
    }

    private final Handler mHandler;
    /**
     * One thread with an unbounded queue runs the requests strictly first in, first out.
     */
    private final ThreadPoolExecutor mExecutor;

    private volatile DeviceInfo mDeviceInfo;
    private volatile DLNADeviceConnectListener mConnectListener;

    public DLNAPlayer(Context context) {
        mHandler = new Handler(context.getMainLooper());
        // The worker is a daemon and exits after 10 idle seconds. A new request starts a fresh
        // one.
        mExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void setConnectListener(DLNADeviceConnectListener listener) {
        mConnectListener = listener;
    }

    /**
     * Makes this the player's device and asks it for GetTransportInfo: onConnect(device,
     * CONNECT_SUCCESS) when it answers, onDisconnect otherwise.
     */
    public void connect(DeviceInfo deviceInfo) {
        // The device is set before the probe is queued, so a play called right after connect
        // targets it even before the device answers.
        mDeviceInfo = deviceInfo;
        mExecutor.execute(() -> {
            try {
                // The answer is read and discarded. Any successful reply counts as connected.
                invoke(deviceInfo, "GetTransportInfo", "<InstanceID>0</InstanceID>");
                mHandler.post(() -> {
                    // The listener is read when the post runs, so the most recently set one is
                    // told.
                    if (mConnectListener != null) {
                        mConnectListener.onConnect(deviceInfo, DLNADeviceConnectListener.CONNECT_SUCCESS);
                    }
                });
            } catch (ActionException e) {
                Log.e(TAG, e.getMessage());
                mHandler.post(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onDisconnect(deviceInfo, DLNADeviceConnectListener.CONNECT_FAILURE, e.code);
                    }
                });
            }
        });
    }

    /**
     * Casts to the device of the last connect: SetAVTransportURI, then Play.
     *
     * @param pathOrUrl an http(s) URL, sent as it is, or a local file's absolute path, sent as the
     *                  media server's URL for that file
     * @param mediaType 1 image, 2 video, 3 audio
     */
    public void play(String pathOrUrl, int mediaType, PlayCallback callback) {
        // The device is captured at call time, so a later connect does not redirect a play already
        // queued.
        DeviceInfo device = mDeviceInfo;
        mExecutor.execute(() -> {
            try {
                if (device == null) {
                    throw new ActionException(-1, "no device connected");
                }
                String url = pathOrUrl;
                String lower = pathOrUrl == null ? "" : pathOrUrl.toLowerCase(Locale.ROOT);
                if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                    if (pathOrUrl == null || !new File(pathOrUrl).isFile()) {
                        throw new ActionException(-1, "no such file: " + pathOrUrl);
                    }
                    url = DLNAManager.getInstance().shareFile(pathOrUrl);
                    if (url == null) {
                        throw new ActionException(-1, "media server not started");
                    }
                }
                // The DIDL-Lite XML goes in as the text of CurrentURIMetaData, so it is escaped
                // again as a whole after its own fields were escaped.
                invoke(device, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + escape(url)
                        + "</CurrentURI><CurrentURIMetaData>" + escape(metadata(pathOrUrl, url, mediaType)) + "</CurrentURIMetaData>");
                // Play is sent only after SetAVTransportURI succeeded. Any failure skips it and
                // reaches onFailure.
                invoke(device, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
                mHandler.post(callback::onSuccess);
            } catch (ActionException e) {
                Log.e(TAG, e.getMessage());
                mHandler.post(() -> callback.onFailure(e.getMessage()));
            }
        });
    }

    /**
     * DIDL-Lite description of the item at url: the file name of pathOrUrl as title, its class and
     * MIME type.
     */
    private static String metadata(String pathOrUrl, String url, int mediaType) {
        // The title is whatever follows the last slash: "/sdcard/Movies/clip.MP4" gives
        // "clip.MP4".
        String name = pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
        // The extension is lowercased before lookup, so "clip.MP4" looks up "mp4". With no dot,
        // the whole name is looked up. An unknown extension leaves "*" in protocolInfo.
        String mime = NanoHTTPD.mimeTypes().get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        String upnpClass = mediaType == 1 ? "object.item.imageItem.photo"
                : mediaType == 2 ? "object.item.videoItem"
                : mediaType == 3 ? "object.item.audioItem.musicTrack" : "object.item";
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>" + escape(name) + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + (mime == null ? "*" : mime) + ":*\">" + escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    /**
     * Sends one AVTransport action; a refusal carries the device's UPnP error code (or the HTTP
     * status), an unreachable device -1.
     */
    private static void invoke(DeviceInfo device, String action, String arguments) throws ActionException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + action + " xmlns:u=\"" + AV_TRANSPORT + "\">" + arguments + "</u:" + action + ">"
                + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(device.getControlUrl()).openConnection();
            connection.setConnectTimeout(5000);
            // Play waits while the renderer opens the media.
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body length is known, so it is streamed with a Content-Length instead of being
            // buffered by the connection.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // The SOAPACTION header must quote namespace#action, for example
            // "urn:schemas-upnp-org:service:AVTransport:1#Play".
            connection.setRequestProperty("SOAPACTION", "\"" + AV_TRANSPORT + "#" + action + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // The body of a 200 reply is read to its end, and its content is unused.
                read(connection.getInputStream());
                return;
            }
            String fault = connection.getErrorStream() == null ? "" : read(connection.getErrorStream());
            // A fault body with "<errorCode>701</errorCode>" gives code 701. Without one, the HTTP
            // status such as 500 becomes the code.
            Matcher code = Pattern.compile("errorCode>\\s*(\\d+)").matcher(fault);
            Matcher description = Pattern.compile("errorDescription>([^<]*)<").matcher(fault);
            throw new ActionException(code.find() ? Integer.parseInt(code.group(1)) : status,
                    action + " refused: " + (description.find() ? description.group(1) : "HTTP " + status));
        } catch (IOException e) {
            // Connection or I/O failures carry code -1 and the exception text.
            throw new ActionException(-1, action + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed when done and decoded as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private static String escape(String text) {
        // "&" is replaced first so that the "&" of later entities is not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static class ActionException extends Exception {
        /**
         * The code holds a UPnP error code, an HTTP status, or -1 for failures that never got an
         * answer.
         */
        final int code;

        ActionException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
