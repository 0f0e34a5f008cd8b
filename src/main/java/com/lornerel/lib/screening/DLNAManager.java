/*
 * Discovers DLNA media renderers on the local network and lends local files to them. init runs
 * start on a pool thread. start binds a multicast socket and a NanoHTTPD server to the device's
 * Wi-Fi address and starts a receiver thread. startBrowser sends repeated SSDP M-SEARCH requests
 * from that socket. For each answer from a renderer not yet known, its description is fetched, the
 * device goes into the Registry, and listeners hear of it on the main thread. shareFile gives
 * DLNAPlayer media server URLs, and destroy tears it all down in a fixed order.
 */
package com.lornerel.lib.screening;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNARegistryListener;
import com.lornerel.lib.screening.listener.DLNAStateCallback;

import org.fourthline.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import fi.iki.elonen.NanoHTTPD;

/**
 * Finds DLNA media renderers with SSDP and serves local files to them through a small HTTP media
 * server, both on the Wi-Fi address (the loopback address when there is no Wi-Fi). Found devices
 * are kept in the Registry; every listener call and state callback runs on the main thread.
 */
public class DLNAManager {

    private static final String TAG = "DLNAManager";

    /**
     * The standard SSDP multicast group and port. Searches go there, and under UPnP the answers
     * come back unicast to the socket's own port.
     */
    private static final String SSDP_HOST = "239.255.255.250";
    private static final int SSDP_PORT = 1900;
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * There is no version suffix, so readDescription accepts an AVTransport service of any
     * version.
     */
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:";
    /**
     * Longest MX a search asks for; UPnP allows 1 to 5 seconds. A longer browse repeats the search.
     */
    private static final int MAX_MX = 5;

    /**
     * This flag is static, so it switches debug logging for every use of this class, the media
     * server's included.
     */
    private static boolean isDebugMode = false;

    private static DLNAManager mInstance;

    private final Registry mRegistry = new Registry();
    /**
     * Copy-on-write lets the main thread loop over listeners while other threads register or
     * unregister them, without any exception.
     */
    private final CopyOnWriteArrayList<DLNARegistryListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * UDNs whose description is being read, so repeated search answers read it once.
     */
    private final Set<String> mReading = ConcurrentHashMap.newKeySet();
    /**
     * The pool runs start, the repeating search sends, the timer that cancels them, and
     * description reads. The receiver loop gets its own thread instead.
     */
    private final ScheduledThreadPoolExecutor mExecutor;

    /**
     * The socket is non-null only between a successful start and destroy. It, mMediaServer and
     * mSearch are read and written under this object's lock.
     */
    private MulticastSocket mSsdpSocket;
    private MediaServer mMediaServer;
    private ScheduledFuture<?> mSearch;
    /**
     * Each init replaces the callback, and destroy reports onDisconnected to the latest one.
     */
    private DLNAStateCallback mStateCallback;

    private DLNAManager() {
        // The threads are daemons, so they never keep the process alive.
        mExecutor = new ScheduledThreadPoolExecutor(2, runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        // With core timeout allowed, both threads die after 10 idle seconds and the pool recreates
        // them on the next task.
        mExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized DLNAManager getInstance() {
        if (mInstance == null) {
            mInstance = new DLNAManager();
        }
        return mInstance;
    }

    public static void setIsDebugMode(boolean debug) {
        isDebugMode = debug;
    }

    /**
     * Starts SSDP and the media server, then calls onConnected; onDisconnected when they could not
     * start. Calling it again once started only calls onConnected again.
     */
    public void init(Context context, DLNAStateCallback callback) {
        // The application context keeps the singleton from holding on to an Activity.
        Context appContext = context.getApplicationContext();
        mStateCallback = callback;
        // start does network setup that may block, so it runs on the pool and never on the
        // caller's thread.
        mExecutor.execute(() -> {
            try {
                start(appContext);
                runOnMain(callback::onConnected);
            } catch (IOException e) {
                Log.e(TAG, "init failed", e);
                runOnMain(callback::onDisconnected);
            }
        });
    }

    /**
     * Searches for media renderers for the given number of seconds. Each renderer found for the
     * first time has its description read and is added to the Registry, and then every listener
     * gets the full list.
     */
    public synchronized void startBrowser(int seconds) {
        // A null socket means init has not finished or destroy has run. In that case nothing is
        // sent.
        MulticastSocket socket = mSsdpSocket;
        if (socket == null) {
            Log.e(TAG, "startBrowser before init");
            return;
        }
        // A new browse replaces a running one rather than adding a second stream of requests.
        if (mSearch != null) {
            mSearch.cancel(false);
        }
        // MX is clamped to 1..5. For seconds 12, mx is 5, so M-SEARCH goes out at 0, 5 and 10 s,
        // and the cancel below stops it at 12 s.
        int mx = Math.max(1, Math.min(seconds, MAX_MX));
        byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + SSDP_HOST + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + mx + "\r\n"
                + "ST: " + MEDIA_RENDERER + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        // The request bytes and the socket are captured once, so destroy clearing mSsdpSocket does
        // not affect sends already scheduled.
        ScheduledFuture<?> search = mExecutor.scheduleAtFixedRate(() -> {
            try {
                socket.send(new DatagramPacket(request, request.length,
                        InetAddress.getByName(SSDP_HOST), SSDP_PORT));
                debug("M-SEARCH sent");
            } catch (IOException e) {
                Log.e(TAG, "M-SEARCH failed", e);
            }
        }, 0, mx, TimeUnit.SECONDS);
        mSearch = search;
        // This cancel only stops sending. Answers that arrive later are still handled, because the
        // receiver runs until the socket closes.
        mExecutor.schedule(() -> search.cancel(false), seconds, TimeUnit.SECONDS);
    }

    /**
     * Adds the listener and hands it the current device list at once.
     */
    public void registerListener(DLNARegistryListener listener) {
        if (listener == null) {
            return;
        }
        // addIfAbsent keeps duplicates out, but every call still delivers the list below.
        mListeners.addIfAbsent(listener);
        // The new listener gets the current devices at once instead of waiting for the next
        // discovery.
        runOnMain(() -> listener.onDeviceChanged(mRegistry.getDevices()));
    }

    public void unregisterListener(DLNARegistryListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Stops the search, SSDP and the media server; the listeners are told before and after, then
     * dropped, and the state callback gets onDisconnected.
     */
    public void destroy() {
        // All of teardown runs on the main thread, so the listener calls keep their order with the
        // other main-thread deliveries.
        runOnMain(() -> {
            MulticastSocket socket;
            MediaServer server;
            // The fields are taken and cleared under the lock, so shareFile and startBrowser see
            // null from here on.
            synchronized (DLNAManager.this) {
                socket = mSsdpSocket;
                server = mMediaServer;
                mSsdpSocket = null;
                mMediaServer = null;
                if (mSearch != null) {
                    mSearch.cancel(false);
                    mSearch = null;
                }
            }
            // If init never succeeded, or destroy already ran, nothing happens and no callback
            // fires.
            if (socket == null) {
                return;
            }
            // beforeShutdown runs while the Registry still holds the devices.
            for (DLNARegistryListener listener : mListeners) {
                listener.beforeShutdown(mRegistry);
            }
            // Closing the socket makes the blocked receive throw, which ends the receiver thread.
            socket.close();
            // server is non-null here because start sets mMediaServer before it publishes the
            // socket.
            server.stop();
            mRegistry.removeAllRemoteDevices();
            for (DLNARegistryListener listener : mListeners) {
                listener.afterShutdown();
            }
            mListeners.clear();
            if (mStateCallback != null) {
                mStateCallback.onDisconnected();
            }
        });
    }

    /**
     * @return the media server's URL for this local file, or null before init
     */
    synchronized String shareFile(String path) {
        return mMediaServer == null ? null : mMediaServer.share(path);
    }

    private synchronized void start(Context context) throws IOException {
        // If already started, start does nothing, which is why a second init only repeats
        // onConnected.
        if (mSsdpSocket != null) {
            return;
        }
        InetAddress address = localAddress(context);
        debug("local address " + address.getHostAddress());
        // Port 0 lets the system pick a free port, and search answers are addressed to that port.
        MulticastSocket socket = new MulticastSocket(new InetSocketAddress(address, 0));
        try {
            // Multicast sends go out through the interface that holds this address.
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(address));
            MediaServer server = new MediaServer(address.getHostAddress());
            // The second argument makes NanoHTTPD's threads daemons.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            mMediaServer = server;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        mSsdpSocket = socket;
        // A dedicated thread is used because receive blocks until the socket closes and would
        // otherwise tie up one of the two pool threads.
        Thread receiver = new Thread(() -> receive(socket), TAG + "-ssdp");
        receiver.setDaemon(true);
        receiver.start();
    }

    /**
     * The Wi-Fi address, or 127.0.0.1 when Wi-Fi has none.
     */
    private static InetAddress localAddress(Context context) throws IOException {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // An address of 0 means Wi-Fi has no address, and a missing WifiManager is treated the
        // same way.
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        }
        // The low byte is taken as the first octet, so 0x0101A8C0 becomes 192.168.1.1.
        return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
    }

    /**
     * Reads search answers until the socket is closed.
     */
    private void receive(MulticastSocket socket) {
        // The buffer is reused, and a fresh packet each time resets the length a previous receive
        // shrank.
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r\n");
            // Only datagrams whose first line is an HTTP/1.1 200 status are search answers.
            // Anything else is dropped.
            if (!lines[0].startsWith("HTTP/1.1 200")) {
                continue;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toUpperCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            // A header that is absent arrives as null, and onSearchAnswer rejects it.
            onSearchAnswer(headers.get("ST"), headers.get("USN"), headers.get("LOCATION"));
        }
    }

    private void onSearchAnswer(String st, String usn, String location) {
        if (!MEDIA_RENDERER.equals(st) || usn == null || location == null) {
            return;
        }
        // A USN like "uuid:abc::urn:schemas-upnp-org:device:MediaRenderer:1" yields the UDN
        // "uuid:abc".
        String udn = usn.split("::")[0];
        // Devices already registered are skipped, and so are those whose description is already
        // being read. mReading.add returns false for the second answer of the same UDN.
        if (mRegistry.getDevice(udn) != null || !mReading.add(udn)) {
            return;
        }
        mExecutor.execute(() -> {
            try {
                DeviceInfo device = readDescription(location);
                // Listeners are told only when addDevice reports the device as added.
                if (device != null && mRegistry.addDevice(udn, device)) {
                    debug("found " + device.getName() + " at " + location);
                    runOnMain(() -> {
                        for (DLNARegistryListener listener : mListeners) {
                            listener.onDeviceChanged(mRegistry.getDevices());
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + location, e);
            } finally {
                // The UDN is released whether or not the read worked, so after a failure the next
                // search answer can try again.
                mReading.remove(udn);
            }
        });
    }

    /**
     * @return the renderer's name and AVTransport control URL, or null when the description has no
     * media renderer with that service
     */
    private static DeviceInfo readDescription(String location) throws Exception {
        // A 5-second connect and read limit keeps a silent device from holding one of the two pool
        // threads for long.
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Document document;
        try (InputStream in = connection.getInputStream()) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
        String urlBase = childText(document.getDocumentElement(), "URLBase");
        URL base = new URL(urlBase.isEmpty() ? location : urlBase);
        // This list holds device elements at any depth, embedded devices included, in document
        // order. The first MediaRenderer with an AVTransport service wins.
        NodeList devices = document.getElementsByTagName("device");
        for (int i = 0; i < devices.getLength(); i++) {
            Element device = (Element) devices.item(i);
            // childText returns "" for a missing element, so a device with no deviceType simply
            // fails the check.
            if (!childText(device, "deviceType").startsWith("urn:schemas-upnp-org:device:MediaRenderer:")) {
                continue;
            }
            for (Element list : children(device, "serviceList")) {
                for (Element service : children(list, "service")) {
                    if (childText(service, "serviceType").startsWith(AV_TRANSPORT)) {
                        return new DeviceInfo(childText(device, "friendlyName"),
                                new URL(base, childText(service, "controlURL")).toString());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only direct children are searched, unlike getElementsByTagName, so a nested device's
     * services are not attributed to its parent.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static String childText(Element parent, String name) {
        List<Element> found = children(parent, name);
        // Returns the first matching child's text trimmed, or "" when there is none.
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, which keeps it in order with the caller's
        // own work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void debug(String message) {
        if (isDebugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * Serves the local files handed to shareFile, each at its own absolute path.
     */
    private static class MediaServer extends NanoHTTPD {

        /**
         * The set holds the normalised paths that share has handed out. Only these are ever
         * served.
         */
        private final Set<String> mShared = ConcurrentHashMap.newKeySet();

        MediaServer(String host) {
            // Port 0 makes the server take any free port, which getListeningPort reports once it
            // has started.
            super(host, 0);
        }

        String share(String path) {
            // The path is normalised the same way serve normalises the request, so the two strings
            // can match.
            String shared = new File(path).getPath();
            mShared.add(shared);
            StringBuilder url = new StringBuilder("http://").append(getHostname()).append(':').append(getListeningPort());
            try {
                for (String segment : shared.split("/")) {
                    if (!segment.isEmpty()) {
                        // URLEncoder writes a space as "+", which in a URL path would be a literal
                        // plus, so it is rewritten as %20.
                        url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return url.toString();
        }

        @Override
        public Response serve(IHTTPSession session) {
            // The request path is normalised like share's, so it is compared in the same form that
            // was stored.
            String path = new File(session.getUri()).getPath();
            File file = new File(path);
            debug("media request " + path);
            // A path that was never shared, or that is no longer a regular file, gets 404.
            if (!mShared.contains(path) || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            try {
                // The response has a fixed length from the file size, so the renderer sees a
                // Content-Length.
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(path), new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
            }
        }
    }
}
