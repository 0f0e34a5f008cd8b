// Stand-in for the IR code server that com.yl.remotebase.inter.Remote_Device_Info talks to (base URL
// com.yl.remotebase.app.UrlCenter.URL_HLZK): brand and model lists per device type, each model's key
// list, IR codes computed per key (NEC pulse timings), air-conditioner state per remote, and the
// register token check. Everything is computed from the table below and the request.
// Alone: java stubs/servers/IrCodeServer.java [port]   (default 18180, loopback only)
// Tests: IrCodeServer s = IrCodeServer.start(0); ... s.port() / s.url() ...; s.stop();
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IrCodeServer {

    /**
     * Device type code, then its brands as "name|model:code|model:code…". The code is the model's
     * IR address byte (hex); air-conditioner models add ":rtype" ("1" and "2" take a full state
     * string with suffix "4" or "X", "0" single keys only). Brand ids are type*100+n, model ids
     * (kfid) brand id*10+m, both in table order from 1.
     */
    static final String[][] TABLE = {
            {"1", "格力|YB0F2:1A:1|YAP0F:2B:2|KFR-35GW:3C:0", "美的|RN02S:4D:1|KFR-26GW:5E:0",
                    "海尔|YR-W08:6F:2|KFR-32GW:70:1|HR-01:81:0", "奥克斯|YKR-H:92:1|KFR-25GW:A3:0",
                    "TCL|KFRd-35:B4:2|GYKQ-34:C5:1", "海信|DG11:D6:1|KFR-50LW:E7:0|HS-6:F8:2",
                    "Daikin|ARC433:19:1|BRC52:2A:0"},
            {"2", "创维|YK-6005J:04|YK-8500H:14", "康佳|KK-Y345:05|KK-Y261:15",
                    "海信|CN-31601:06|CN3A16:16|CN-22601:26", "长虹|RL78A:07|RBE902:17",
                    "TCL|RC07DC:08|RC199:18", "小米|XMRM-002:09|MDZ-16:19", "Sony|RM-ED047:01|RMT-TX300:11"},
            {"3", "华为|EC6108:21|Q22:31", "中兴|ZXV10:22|B860:32", "烽火|HG680:23|SR102:33", "Humax|RM-F04:24|HX-02:34"},
            {"4", "先科|SAST-08:41|ST-2:51", "步步高|DVP-23:42|AB-915:52", "Philips|RC-5:43|DVP-3:53"},
            {"5", "美的|FS40:61|FSW-1:71", "艾美特|FS4081:62|CS30:72", "Dyson|AM07:63|TP04:73"},
            {"6", "小米|AC-M1:81|MJXFJ:91", "亚都|KJ-450:82|YD-2:92", "Blueair|480i:83|680i:93"},
            {"8", "极米|Z6X:A1|H3S:B1", "坚果|J7:A2|G9:B2", "Epson|CB-X05:A3|CH-TW:B3"},
            {"9", "惠威|M200:C1|D1080:D1", "漫步者|R1700:C2|S2000:D2", "Yamaha|RX-V4:C3|RAV-5:D3"},
            {"11", "欧普|MX-01:E1|MX-02:F1", "雷士|NVC-1:E2|NVC-2:F2", "Philips|HUE-R:E3|LR-3:F3"},
            {"13", "科沃斯|DN55:1B|T8:2C", "石头|S50:3D|T7:4E", "iRobot|R960:5F|I7:6A"},
    };

    /** Key labels per device type, as the Remote_Control_* screens match them; the position is the key id. */
    static final Map<String, String[]> KEYS = Map.of(
            "1", new String[]{"电源", "运作模式", "温度+", "温度-", "风速", "风向"},
            "2", new String[]{"电源", "信号源", "菜单", "返回", "首页", "音量+", "音量-", "频道+", "频道-", "上", "下", "左", "右", "OK"},
            "3", new String[]{"电源", "信号源", "菜单", "返回", "首页", "音量+", "音量-", "频道+", "频道-", "上", "下", "左", "右", "OK"},
            "4", new String[]{"电源", "信号源", "菜单", "进出仓", "首页", "音量+", "音量-", "快进", "快退", "上", "下", "左", "右", "OK"},
            "5", new String[]{"电源", "定时", "摆风", "风速", "风类", "摇头"},
            "6", new String[]{"电源", "AUTO", "童锁", "定时", "等离子", "睡眠", "风速-", "风速+"},
            "8", new String[]{"电源", "信号源", "菜单", "返回", "首页", "音量+", "音量-", "放大+", "缩小-", "上", "下", "左", "右", "OK"},
            "9", new String[]{"电源", "菜单", "静音", "音量+", "音量-", "AV", "3D", "上", "下", "左", "右", "OK"},
            "11", new String[]{"开", "关", "1", "2", "3", "4+"},
            "13", new String[]{"ON", "OFF", "AUTO", "充电", "上", "下", "左", "右", "OK"});

    /** Air-conditioner names, indexed as the AC screen's par fields count them. */
    static final String[] MODES = {"自动", "制冷", "除湿", "送风", "制热"};
    static final String[] WINDS = {"自动", "低风", "中风", "高风"};

    record Model(String kfid, String name, String type, int code, String rtype) {}

    record Brand(String id, String name, List<Model> models) {}

    static final Map<String, List<Brand>> BRANDS = new LinkedHashMap<>();
    static final Map<String, Model> MODELS = new HashMap<>();

    static {
        for (String[] row : TABLE) {
            List<Brand> brands = new ArrayList<>();
            for (int b = 1; b < row.length; b++) {
                String[] parts = row[b].split("\\|");
                String brandId = String.valueOf(Integer.parseInt(row[0]) * 100 + b);
                List<Model> models = new ArrayList<>();
                for (int m = 1; m < parts.length; m++) {
                    String[] f = parts[m].split(":");
                    Model model = new Model(brandId + m, f[0], row[0], Integer.parseInt(f[1], 16), f.length > 2 ? f[2] : "0");
                    models.add(model);
                    MODELS.put(model.kfid(), model);
                }
                brands.add(new Brand(brandId, parts[0], models));
            }
            BRANDS.put(row[0], brands);
        }
    }

    private final HttpServer http;
    /** Air-conditioner state per kfid: on (0/1), mode 0-4, temperature 16-30, wind 0-3, direction 0-4. */
    private final Map<String, int[]> acState = new HashMap<>();

    private IrCodeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public static IrCodeServer start(int port) throws IOException {
        return new IrCodeServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, as UrlCenter.URL_HLZK holds it: "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        IrCodeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18180);
        System.out.println("IrCodeServer on " + server.url());
    }

    /** Thrown for a request the server refuses; becomes {"error":…} with that status. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            require(q, "mac");
            body = switch (path) {
                case "brand" -> brands(q);
                case "model" -> models(q);
                case "keylist" -> keylist(q);
                case "keyevent" -> keyevent(q);
                case "register" -> register(q);
                default -> throw new Refused(404, "unknown path " + path);
            };
        } catch (Refused r) {
            status = r.status;
            body = "{\"error\":" + str(r.getMessage()) + "}";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                + body.replaceAll("\"irdata\":\"[^\"]*\"", "\"irdata\":…"));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String require(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) throw new Refused(400, "missing " + name);
        return v;
    }

    /** brand?mac&device_id → [{"id","bn"}] of that device type. */
    private String brands(Map<String, String> q) {
        List<Brand> brands = BRANDS.get(require(q, "device_id"));
        if (brands == null) throw new Refused(404, "unknown device_id");
        List<String> items = new ArrayList<>();
        for (Brand b : brands) items.add(item(b.id(), b.name()));
        return "[" + String.join(",", items) + "]";
    }

    /** model?mac&device_id&brand_id → [{"id":kfid,"bn":model name}] of that brand. */
    private String models(Map<String, String> q) {
        String brandId = require(q, "brand_id");
        List<Brand> brands = BRANDS.get(require(q, "device_id"));
        if (brands == null) throw new Refused(404, "unknown device_id");
        for (Brand b : brands) {
            if (b.id().equals(brandId)) {
                List<String> items = new ArrayList<>();
                for (Model m : b.models()) items.add(item(m.kfid(), m.name()));
                return "[" + String.join(",", items) + "]";
            }
        }
        throw new Refused(404, "unknown brand_id");
    }

    /** keylist?mac&kfid → {"keylist":[labels],"rtype":…}. */
    private String keylist(Map<String, String> q) {
        Model m = model(q);
        List<String> labels = new ArrayList<>();
        for (String k : KEYS.get(m.type())) labels.add(str(k));
        return "{\"keylist\":[" + String.join(",", labels) + "],\"rtype\":" + str(m.rtype()) + "}";
    }

    /**
     * keyevent?mac&keyid&kfid → that key's code; keyevent?mac&par&kfid → an AC state code;
     * keyevent?mac&kfid → an AC's current state, else the first key. AC key ids count from 0,
     * all others from 1.
     */
    private String keyevent(Map<String, String> q) {
        Model m = model(q);
        String[] keys = KEYS.get(m.type());
        boolean ac = m.type().equals("1");
        String keyid = q.get("keyid");
        String par = q.get("par");
        if (!ac) {
            int id = keyid == null ? 1 : number(keyid, 1, keys.length, "keyid");
            return "{\"irdata\":" + str(irdata(new int[]{m.code(), ~m.code() & 0xFF, id, ~id & 0xFF})) + "}";
        }
        int[] s = acState.computeIfAbsent(m.kfid(), k -> new int[]{0, 0, 24, 0, 0});
        int key = 0xFF;
        if (par != null) {
            String suffix = m.rtype().equals("1") ? "4" : m.rtype().equals("2") ? "X" : null;
            String[] f = par.split("-", -1);
            if (suffix == null) throw new Refused(400, "model takes single keys only");
            if (f.length != 6 || !f[5].equals(suffix)) throw new Refused(400, "bad par " + par);
            s[0] = 1 - number(f[0], 0, 1, "on");
            s[1] = number(f[1], 0, MODES.length - 1, "mode");
            s[2] = 16 + number(f[2], 0, 14, "temp");
            s[3] = number(f[3], 0, WINDS.length - 1, "speed");
            s[4] = number(f[4], 0, 4, "dir");
        } else if (keyid != null) {
            key = number(keyid, 0, keys.length - 1, "keyid");
            switch (keys[key]) {
                case "电源" -> s[0] ^= 1;
                case "运作模式" -> s[1] = (s[1] + 1) % MODES.length;
                case "温度+" -> s[2] = Math.min(30, s[2] + 1);
                case "温度-" -> s[2] = Math.max(16, s[2] - 1);
                case "风速" -> s[3] = (s[3] + 1) % WINDS.length;
                case "风向" -> s[4] = (s[4] + 1) % 5;
                default -> { }
            }
            // As the AC screen holds: any key but power is pressed on a unit that is on.
            if (!"电源".equals(keys[key])) s[0] = 1;
        }
        // Frame: address, inverted address, on|mode|temp-16, wind|direction, key (0xFF for a
        // state), checksum of the five.
        int[] frame = {m.code(), ~m.code() & 0xFF, s[0] << 7 | s[1] << 4 | (s[2] - 16), s[3] << 4 | s[4], key, 0};
        for (int i = 0; i < 5; i++) frame[5] = (frame[5] + frame[i]) & 0xFF;
        return "{\"irdata\":" + str(irdata(frame)) + ",\"conoff\":" + str(s[0] == 1 ? "ON" : "OFF")
                + ",\"ctemp\":" + str(s[2] + "℃") + ",\"cmode\":" + str(MODES[s[1]]) + ",\"cwind\":" + str(WINDS[s[3]]) + "}";
    }

    /**
     * register?mac&username&tokens: the token is laid out as Token_reg.getTokens writes it (7
     * random, MD5 parts with the 3 random prefix characters between, 6 random); the MD5 of
     * prefix + "pwd" + the last 10 characters of mac must match the MD5 parts.
     */
    private String register(Map<String, String> q) {
        String mac = require(q, "mac");
        String user = require(q, "username");
        String t = require(q, "tokens");
        if (mac.length() < 10 || t.length() != 32) throw new Refused(403, "token mismatch");
        String tempPass = "" + t.charAt(21) + t.charAt(19) + t.charAt(10) + "pwd" + mac.substring(mac.length() - 10);
        String hex = md5Hex(tempPass);
        if (hex.length() < 24) throw new Refused(403, "token mismatch");
        String md5 = hex.substring(8, 24);
        String expected = t.substring(0, 7) + md5.substring(6, 9) + tempPass.charAt(2) + md5.substring(1, 5) + md5.charAt(0)
                + md5.substring(13) + tempPass.charAt(1) + md5.charAt(5) + tempPass.charAt(0) + md5.substring(9, 13) + t.substring(26);
        if (!expected.equals(t)) throw new Refused(403, "token mismatch");
        return "{\"status\":\"success\",\"mac\":" + str(mac) + ",\"username\":" + str(user) + "}";
    }

    /** Hex MD5 as Token_reg builds it (BigInteger, no leading zeros). */
    static String md5Hex(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Model model(Map<String, String> q) {
        Model m = MODELS.get(require(q, "kfid"));
        if (m == null) throw new Refused(404, "unknown kfid");
        return m;
    }

    private static int number(String v, int min, int max, String name) {
        try {
            int n = Integer.parseInt(v);
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Refused(400, "bad " + name + " " + v);
    }

    /** NEC-style pulses: 38 kHz carrier, 9000/4500 leader, each byte LSB first as 560 mark + 560 (0) or 1690 (1) space, 560 stop. */
    static String irdata(int[] bytes) {
        StringBuilder sb = new StringBuilder("38000,9000,4500,");
        for (int b : bytes) {
            for (int i = 0; i < 8; i++) sb.append("560,").append((b >> i & 1) == 1 ? "1690," : "560,");
        }
        return sb.append("560,").toString();
    }

    private static String item(String id, String bn) {
        return "{\"id\":" + str(id) + ",\"bn\":" + str(bn) + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
