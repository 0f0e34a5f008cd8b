// Stand-in for a DLNA media renderer (a TV or speaker on the network), JDK only. It joins the SSDP
// group 239.255.255.250:1900 on the loopback interface and answers M-SEARCH from this machine with
// the LOCATION of its device description, which lists an AVTransport service. That service handles
// SetAVTransportURI, Play (it fetches the URI, from this machine only, and records the bytes and
// content type), Pause, Stop and GetTransportInfo. It prints each action.
// Alone: java stubs/servers/DlnaRenderer.java "name" [port]   (default 18190, loopback only)
// Tests: DlnaRenderer r = DlnaRenderer.start(name, 0); ... r.getUri() / r.getPlayedBytes() ...; r.stop();
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class DlnaRenderer {

    private static final String SSDP_HOST = "239.255.255.250";
    private static final int SSDP_PORT = 1900;
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String CONTROL_PATH = "/AVTransport/control";

    private final String name;
    private final String udn;
    private final MulticastSocket ssdp;
    private final HttpServer http;
    private final ExecutorService httpThreads;

    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private byte[] playedBytes;
    private String playedType;

    public static void main(String[] args) throws IOException {
        DlnaRenderer renderer = start(args.length > 0 ? args[0] : "DlnaRenderer",
                args.length > 1 ? Integer.parseInt(args[1]) : 18190);
        System.out.println("DlnaRenderer \"" + renderer.name + "\" " + renderer.udn + " at " + renderer.getLocation());
    }

    public static DlnaRenderer start(String name, int port) throws IOException {
        return new DlnaRenderer(name, port);
    }

    private DlnaRenderer(String name, int port) throws IOException {
        this.name = name;
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        // Play fetches while its request is open, possibly from this same server.
        httpThreads = Executors.newCachedThreadPool();
        http.setExecutor(httpThreads);
        http.createContext("/description.xml", this::description);
        http.createContext(CONTROL_PATH, this::control);
        udn = "uuid:" + UUID.nameUUIDFromBytes(("DlnaRenderer " + name + " " + getPort()).getBytes(StandardCharsets.UTF_8));

        ssdp = new MulticastSocket(null);
        try {
            ssdp.setReuseAddress(true);
            ssdp.bind(new InetSocketAddress(SSDP_PORT));
            ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName(SSDP_HOST), SSDP_PORT),
                    NetworkInterface.getByInetAddress(loopback));
        } catch (IOException e) {
            ssdp.close();
            throw e;
        }
        http.start();
        // Only M-SEARCH requests are ever answered; no NOTIFY ssdp:alive or ssdp:byebye is sent,
        // unlike a UPnP device, which announces itself on joining and leaving the network, so
        // control points find this one only by searching.
        Thread thread = new Thread(this::answerSearches, "DlnaRenderer-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getLocation() {
        return "http://127.0.0.1:" + getPort() + "/description.xml";
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getState() {
        return state;
    }

    public synchronized byte[] getPlayedBytes() {
        return playedBytes;
    }

    public synchronized String getPlayedType() {
        return playedType;
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
        httpThreads.shutdownNow();
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r\n");
                // The group is joined only on the loopback interface and searches from any
                // non-loopback address are dropped, whereas a renderer on a network answers every
                // control point that searches.
                if (!lines[0].startsWith("M-SEARCH") || !packet.getAddress().isLoopbackAddress()) {
                    continue;
                }
                String st = "";
                for (String line : lines) {
                    if (line.toUpperCase(Locale.ROOT).startsWith("ST:")) {
                        st = line.substring(3).trim();
                    }
                }
                if (!st.equals("ssdp:all") && !st.equals("upnp:rootdevice") && !st.equals(DEVICE_TYPE)
                        && !st.equals(AV_TRANSPORT) && !st.equals(udn)) {
                    continue;
                }
                // For ssdp:all this sends one reply, carrying the device type, whereas a UPnP
                // device answers ssdp:all with one reply each for the root device, its UDN, its
                // device type and each service type.
                String answerSt = st.equals("ssdp:all") ? DEVICE_TYPE : st;
                byte[] answer = ("HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + getLocation() + "\r\n"
                        + "SERVER: Java UPnP/1.0 DlnaRenderer/1.0\r\n"
                        + "ST: " + answerSt + "\r\n"
                        + "USN: " + (answerSt.equals(udn) ? udn : udn + "::" + answerSt) + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                System.out.println(name + ": M-SEARCH " + st + " from " + packet.getSocketAddress());
            } catch (IOException e) {
                if (!ssdp.isClosed()) {
                    System.out.println(name + ": SSDP " + e);
                }
            }
        }
    }

    /**
     * The description lists AVTransport alone, with no SCPDURL or eventSubURL, though the
     * MediaRenderer:1 device type also requires RenderingControl and ConnectionManager services.
     */
    private void description(HttpExchange exchange) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + escape(name) + "</friendlyName>"
                + "<manufacturer>DlnaRenderer stand-in</manufacturer>"
                + "<modelName>DlnaRenderer</modelName>"
                + "<UDN>" + udn + "</UDN>"
                + "<serviceList><service>"
                + "<serviceType>" + AV_TRANSPORT + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
                + "<controlURL>" + CONTROL_PATH + "</controlURL>"
                + "</service></serviceList>"
                + "</device></root>";
        send(exchange, 200, xml);
    }

    private void control(HttpExchange exchange) throws IOException {
        String action;
        Map<String, String> args = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            action = call.getLocalName();
            for (Element arg = firstElement(call.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
                args.put(arg.getLocalName(), arg.getTextContent());
            }
        } catch (Exception e) {
            fault(exchange, 401, "Invalid Action");
            return;
        }
        System.out.println(name + ": " + action + " " + args);
        // InstanceID is never read, so any value is accepted, unlike a renderer, which checks it
        // against its instances.
        switch (action) {
            case "SetAVTransportURI":
                if (args.get("CurrentURI") == null || args.get("CurrentURI").isEmpty()) {
                    fault(exchange, 402, "Invalid Args");
                    return;
                }
                synchronized (this) {
                    uri = args.get("CurrentURI");
                    state = "STOPPED";
                }
                respond(exchange, action, "");
                return;
            case "Play":
                String current = getUri();
                if (current == null) {
                    fault(exchange, 701, "Transition not available");
                    return;
                }
                // Play answers only after the whole media has been downloaded, whereas a renderer
                // answers at once and streams; the state then stays PLAYING, since nothing here
                // ever marks the end of the media.
                try {
                    fetch(current);
                } catch (IOException e) {
                    System.out.println(name + ": cannot fetch " + current + ": " + e);
                    fault(exchange, 716, "Resource not found");
                    return;
                }
                respond(exchange, action, "");
                return;
            case "Pause":
                synchronized (this) {
                    if (!state.equals("PLAYING")) {
                        fault(exchange, 701, "Transition not available");
                        return;
                    }
                    state = "PAUSED_PLAYBACK";
                }
                respond(exchange, action, "");
                return;
            case "Stop":
                synchronized (this) {
                    if (uri == null) {
                        fault(exchange, 701, "Transition not available");
                        return;
                    }
                    state = "STOPPED";
                }
                respond(exchange, action, "");
                return;
            case "GetTransportInfo":
                respond(exchange, action, "<CurrentTransportState>" + getState() + "</CurrentTransportState>"
                        + "<CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>");
                return;
            default:
                fault(exchange, 401, "Invalid Action");
        }
    }

    /**
     * Reads the whole media, as a player would, and records it; only URIs on this machine.
     */
    private void fetch(String media) throws IOException {
        String host = URI.create(media).getHost();
        // Media on any other host is refused, and Play then answers with error 716, unlike a
        // renderer, which plays any URI it can reach.
        if (host == null || !(host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.equals("[::1]"))) {
            throw new IOException("not on this machine");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(media).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            synchronized (this) {
                playedBytes = bytes;
                playedType = connection.getContentType();
                state = "PLAYING";
            }
            System.out.println(name + ": playing " + media + " (" + bytes.length + " bytes, " + connection.getContentType() + ")");
        } finally {
            connection.disconnect();
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static void respond(HttpExchange exchange, String action, String values) throws IOException {
        send(exchange, 200, envelope("<u:" + action + "Response xmlns:u=\"" + AV_TRANSPORT + "\">" + values
                + "</u:" + action + "Response>"));
    }

    private static void fault(HttpExchange exchange, int code, String description) throws IOException {
        send(exchange, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content
                + "</s:Body></s:Envelope>";
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
