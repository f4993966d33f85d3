/*
 * Stand-in of the car recorder (not part of the app's build; compiled with the start run). A small
 * HTTP server on this machine answering the recorder's commands as RequestManager sends them
 * ("/?custom=1&cmd=N", with "&par=" or "&str="), in the recorder's XML: one <Function> with Cmd,
 * Status and the command's values, or a <LIST> of items for the state (3014) and file (3015) lists.
 * What is set is kept and answered from; recording, photos, deleting and formatting change the
 * files on its card (names, times and sizes only: it holds no video or picture), and a firmware file
 * sent to it is taken in but not installed. Its address is the system property carrecord.host,
 * which RequestManager takes in place of the Wi-Fi gateway.
 */
package devices.recorder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CarRecorder {
    /** The commands that set a kept number ("par"), which 3014 lists, and those that set a kept text ("str"). */
    private static final List<String> SETTINGS = Arrays.asList("2002", "2003", "2006", "2007", "2015", "3001",
            "3008", "3028", "3031", "8021", "8022", "8023", "8024", "8026", "8028", "8029", "8030", "8031", "8032",
            "8034", "8035", "8036");
    private static final List<String> TEXTS = Arrays.asList("3004", "3005", "3006", "8039");
    /** The queries it answers beside them. */
    private static final List<String> QUERIES = Arrays.asList("2001", "2016", "2017", "2019", "3010", "3011", "3012",
            "3013", "3014", "3015", "3016", "3018", "3024", "3026", "3029", "4003", "8020", "8025", "8027", "8037",
            "8038", "8040");
    private static final String SN = "CM033A1B2C3D4";
    private static final String SSID = "BS-CM033-A1B2";
    private static final long BYTES_PER_SECOND = 1_500_000L;

    private static HttpServer server;
    private static final Map<String, String> settings = new LinkedHashMap<>();
    private static final Map<String, String> texts = new HashMap<>();
    private static final List<String[]> files = new ArrayList<>();
    private static long recordingSince = -1;
    private static int fileNumber;

    private CarRecorder() {
    }

    /** Starts the recorder on a free port of the loopback address and sets carrecord.host to it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            factoryReset();
            files.clear();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", CarRecorder::handle);
            server.start();
        }
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("carrecord.host", host);
        return host;
    }

    /** Stops it and clears carrecord.host; the server stops outside the lock that a request being answered waits for. */
    public static void stop() {
        HttpServer running;
        synchronized (CarRecorder.class) {
            running = server;
            server = null;
            System.clearProperty("carrecord.host");
        }
        if (running != null) {
            running.stop(0);
        }
    }

    private static void factoryReset() {
        settings.clear();
        // 8027: a rear camera is connected (read only)
        String[] defaults = {"2002", "0", "2003", "1", "2006", "0", "2007", "1", "2015", "0", "3001", "1", "3008", "1",
                "3028", "0", "3031", "1", "8021", "1", "8022", "1", "8023", "8", "8024", "0", "8026", "0", "8027", "1",
                "8028", "1", "8029", "1", "8030", "1", "8031", "1", "8032", "1", "8034", "0", "8035", "0", "8036", "0"};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
        texts.clear();
        texts.put("3004", "12345678");
        recordingSince = -1;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String cmd = query.get("cmd");
        if ("POST".equals(exchange.getRequestMethod()) && "/upload".equals(exchange.getRequestURI().getPath())) {
            // a firmware file sent to the address 3026 gives: taken in, and not installed
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String reply;
        synchronized (CarRecorder.class) {
            reply = "/".equals(exchange.getRequestURI().getPath()) && cmd != null
                    ? answer(cmd, query.containsKey("par") ? query.get("par") : query.get("str"),
                    "http://" + exchange.getRequestHeaders().getFirst("Host"))
                    : null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The XML answer of one command; an unknown command's Status is -256. */
    private static String answer(String cmd, String value, String self) {
        StringBuilder values = new StringBuilder();
        int status = 0;
        switch (cmd) {
            case "2001": // start (1) or stop (0) recording
                if ("1".equals(value)) {
                    if (recordingSince < 0) recordingSince = System.currentTimeMillis();
                } else {
                    endRecording();
                }
                break;
            case "3001": // mode: 1 live, 2 playback, which ends a recording
                if ("2".equals(value)) endRecording();
                settings.put(cmd, value);
                break;
            case "2016": // seconds recorded so far, -1 when not recording
                element(values, "Value", String.valueOf(recordingSince < 0 ? -1 : (System.currentTimeMillis() - recordingSince) / 1000));
                break;
            case "2017": { // a photo
                String[] photo = addFile("Photo", "JPG", 2, 0, 850_000L);
                values.append("<File>");
                element(values, "NAME", photo[0]);
                element(values, "FPATH", photo[1]);
                values.append("</File>");
                break;
            }
            case "2019":
                element(values, "MovieLiveViewLink", "");
                break;
            case "3010":
                files.clear();
                break;
            case "3012":
                element(values, "Version", "1203");
                break;
            case "3014":
                return list();
            case "3015":
                return fileList();
            case "3016":
                element(values, "RefreshStream", "0");
                break;
            case "3011":
                factoryReset();
                break;
            case "3024": // 0 no card, else a card is in
                element(values, "Value", "1");
                break;
            case "3026":
                element(values, "UploadUrl", self + "/upload");
                break;
            case "3029":
                element(values, "Ssid", SSID);
                element(values, "Passphrase", texts.get("3004"));
                break;
            case "4003": // delete a file by its path
                status = files.removeIf(f -> f[1].equals(value)) ? 0 : -1;
                break;
            case "8020": // no satellite fix: status V
                element(values, "GpsInfo", "V,0,0,0");
                break;
            case "8025":
                element(values, "Sn", SN);
                break;
            case "8027":
                element(values, "Value", settings.get("8027"));
                break;
            case "8037":
                element(values, "Index", "0");
                element(values, "Value", "0");
                break;
            case "8038":
                element(values, "Value", "0");
                break;
            case "8040": // is the command (cmd or cmd_value) supported
                String asked = value == null ? "" : value.split("_")[0];
                element(values, "Value", SETTINGS.contains(asked) || TEXTS.contains(asked) || QUERIES.contains(asked) ? "1" : "0");
                break;
            default:
                if (SETTINGS.contains(cmd) && value != null && value.matches("-?\\d+")) {
                    settings.put(cmd, value);
                } else if (TEXTS.contains(cmd) && value != null) {
                    texts.put(cmd, value);
                } else if (!QUERIES.contains(cmd)) {
                    status = -256;
                }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + values + "</Function>";
    }

    private static void endRecording() {
        if (recordingSince >= 0) {
            long seconds = Math.max(1, (System.currentTimeMillis() - recordingSince) / 1000);
            addFile("Movie", "MP4", 1, 0, seconds * BYTES_PER_SECOND);
            recordingSince = -1;
        }
    }

    /** A new file on the card: its name and path ("A:\Valvodex\<folder>\<name>"). */
    private static String[] addFile(String folder, String extension, int type, int flag, long size) {
        Date now = new Date();
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(now) + "_" + (++fileNumber) + "." + extension;
        String[] file = {name, "A:\\Valvodex\\" + folder + "\\" + name, String.valueOf(size),
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(now), String.valueOf(type), String.valueOf(flag)};
        files.add(file);
        return file;
    }

    private static String list() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            element(xml, "Cmd", entry.getKey());
            element(xml, "Status", entry.getValue());
        }
        return xml.append("</LIST>").toString();
    }

    private static String fileList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        String[] names = {"Name", "FilePath", "FileSize", "Time", "FileType", "FileFlag"};
        for (String[] file : files) {
            xml.append("<File>\n");
            for (int i = 0; i < names.length; i++) element(xml, names[i], file[i]);
            xml.append("</File>\n");
        }
        return xml.append("</LIST>").toString();
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;"))
                .append("</").append(name).append(">\n");
    }
}
