/*
 * Stand-in for the Wi-Fi dash camera (a device the app talks to over HTTP and RTSP). It answers the
 * Config.cgi requests that tw.com.pelnovan.IPCamViewer.CameraCommand, FileBrowser and the app's
 * literal URLs send, in the reply format their parsers read, and keeps the settings and recording
 * state it is told. Its SD card is a folder on disk with one subfolder per kind the app lists
 * (Normal, Emergency, Lapse, Parking, Photo); a file FOLDER/Normal/A.MP4 is the camera's /SD/Normal/A.MP4.
 * A file whose name ends in R before the extension belongs to the rear camera, any other to the front.
 * It serves those files (with Range), their thumbnails under /thumb, deletes them, adds a picture on
 * snapshot and takes the firmware upload (POST /FWupload.cgi, multipart, in pieces). It also accepts
 * and holds TCP connections on the RTSP port 554 so a player can see the live stream port open, and
 * logs each connection's first request line (e.g. "DESCRIBE rtsp://HOST/liveRTSP/av4 RTSP/1.0") with
 * the HTTP requests; it streams nothing.
 *
 * Run: java -cp target/test-classes stubs.camera.CameraStandIn 127.0.0.2 80 /path/to/sd
 */
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {

    public static final int RTSP_PORT = 554;
    public static final String[] KINDS = {"Normal", "Emergency", "Lapse", "Parking", "Photo"};
    private static final String SD = "/SD/";
    private static final String OK = "0\nOK";
    private static final String ERROR = "709\n?";
    private static final String RECORD = "Camera.Preview.MJPEG.status.record";

    private final File folder;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private ServerSocket rtsp;
    private final List<Socket> rtspClients = Collections.synchronizedList(new ArrayList<Socket>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private boolean firmwareReady;

    private CameraStandIn(String host, int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        for (String kind : KINDS) {
            new File(this.folder, kind).mkdirs();
        }
        resetSettings();
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        try {
            rtsp = new ServerSocket(RTSP_PORT, 50, InetAddress.getByName(host));
            executor.execute(this::acceptRtsp);
        } catch (IOException e) {
            System.err.println("camera stand-in: RTSP port " + RTSP_PORT + " not bound: " + e);
        }
    }

    /** Starts the camera on host:port with its SD card in folder. */
    public static CameraStandIn start(String host, int port, File folder) throws IOException {
        return new CameraStandIn(host, port, folder);
    }

    public void stop() {
        http.stop(0);
        try {
            if (rtsp != null) {
                rtsp.close();
            }
            synchronized (rtspClients) {
                for (Socket s : rtspClients) {
                    s.close();
                }
            }
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** Every HTTP request received so far, as "METHOD /path?query", and every RTSP request line. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The camera's current settings, including the recording state under RECORD. */
    public synchronized Map<String, String> getSettings() {
        Map<String, String> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        copy.putAll(settings);
        return copy;
    }

    /** Drops a property, so that reads of it get the error reply, as from a camera without it. */
    public synchronized void removeSetting(String property) {
        settings.remove(property);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: CameraStandIn BIND_ADDRESS PORT FOLDER");
            System.exit(2);
        }
        start(args[0], Integer.parseInt(args[1]), new File(args[2]));
        System.out.println("camera stand-in on http://" + args[0] + ":" + args[1] + "/ with SD card " + args[2]);
    }

    private synchronized void resetSettings() {
        settings.clear();
        String[] defaults = {
                RECORD, "Standby",
                "Camera.Preview.RTSP.av", "4",
                "Camera.Preview.Source.1.Camid", "front",
                "Camera.Menu.status.rearCam", "ok",
                "Camera.Menu.FWversion", "V1.0.0",
                "Camera.Menu.SoundRecord", "ON",
                "Camera.Menu.MuteStatus", "ON",
                "Camera.Menu.Edog", "OFF",
                "Camera.Menu.PowerOnGsensorSensitivity", "OFF",
                "Camera.Menu.Timelapse", "OFF",
                "Camera.Menu.LogoStampStatus", "OFF",
                "Camera.Menu.GSensor", "LEVEL2",
                "Camera.Menu.PSensor", "OFF",
                "Camera.Menu.RecordVolume", "MID",
                "Camera.Menu.EV", "EV0",
                "Camera.Menu.LoopingVideo", "3MIN",
                "Camera.Menu.LCDPower", "1MIN",
                "Camera.Menu.DateStamp", "DATE+TIME",
                "Camera.Menu.DateFormat", "YMD",
                "Camera.Menu.ADAS", "OFF",
                "Camera.Menu.SpeedLimit", "OFF",
                // satellites in view, twelve signal levels, fix (1 = located); the firmware is added on reply
                "Camera.Menu.GPSInfo", "0-0-0-0-0-0-0-0-0-0-0-0-0-0",
                "Camera.Menu.VideoRes", "1080P30",
                "Camera.Menu.ImageRes", "2M",
                "Camera.Menu.MTD", "OFF",
                "Camera.Menu.AWB", "AUTO",
                "Camera.Menu.Flicker", "50Hz",
                "Net.WIFI_AP.SSID", "DVR-StandIn",
                "Net.WIFI_AP.CryptoKey", "12345678",
                "Playback", "exit",
        };
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            if (path.equals("/cgi-bin/Config.cgi")) {
                reply(ex, 200, "text/plain; charset=UTF-8", cgi(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/FWupload.cgi") && ex.getRequestMethod().equals("POST")) {
                reply(ex, upload(ex) ? 200 : 400, "text/plain; charset=UTF-8", OK.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/thumb" + SD)) {
                File file = sdFile(path.substring("/thumb".length()));
                if (file == null || !file.isFile()) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, "image/jpeg", thumbnail(file));
                }
            } else {
                File file = sdFile(path);
                if (file == null || !file.isFile()) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    serve(ex, file);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The query's name=value pairs in order; names may repeat. */
    private static List<String[]> query(String raw) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] kv = part.split("=", 2);
                pairs.add(new String[]{URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : ""});
            }
        }
        return pairs;
    }

    private static String first(List<String[]> q, String name) {
        for (String[] kv : q) {
            if (kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private synchronized String cgi(List<String[]> q) throws IOException {
        String action = first(q, "action");
        if ("get".equals(action)) {
            StringBuilder out = new StringBuilder();
            for (String[] kv : q) {
                if (kv[0].equals("property")) {
                    String value = get(kv[1]);
                    if (value == null) {
                        return ERROR;
                    }
                    out.append(out.length() == 0 ? "" : "\n").append(value);
                }
            }
            return out.length() == 0 ? ERROR : out.toString();
        } else if ("set".equals(action)) {
            String property = null;
            for (String[] kv : q) {
                if (kv[0].equals("property")) {
                    property = kv[1];
                } else if (kv[0].equals("value") && property != null) {
                    if (!set(property, kv[1])) {
                        return ERROR;
                    }
                    property = null;
                }
            }
            return OK;
        } else if ("del".equals(action)) {
            File file = sdFile(first(q, "property"));
            return file != null && file.isFile() && file.delete() ? OK : "723\n?";
        } else if ("dir".equals(action)) {
            return list(first(q, "property"), Integer.parseInt(first(q, "from")), Integer.parseInt(first(q, "count")),
                    "rear".equals(first(q, "cam")));
        } else if ("BY1".equals(action) && "ApkOtaFwComplete".equals(first(q, "property"))) {
            boolean ready = firmwareReady;
            firmwareReady = false;
            return ready ? OK + "\nApkOtaFwComplete=Success" : ERROR;
        }
        return ERROR;
    }

    private static String group(String property, String value) {
        return OK + "\n" + property + "=" + value;
    }

    /** The reply lines for one property, or null when the camera has no such property. */
    private String get(String property) throws IOException {
        if (property.equalsIgnoreCase("Camera.Menu.SDIsExist")) {
            return group(property, String.valueOf(folder.isDirectory()));
        } else if (!folder.isDirectory() && property.matches("Camera\\.Menu\\.SD(Total|Free)Space")) {
            return null;
        } else if (property.equalsIgnoreCase("Camera.Menu.SDTotalSpace")) {
            return group(property, String.format(Locale.US, "%.2fG", store().getTotalSpace() / 1073741824.0));
        } else if (property.equalsIgnoreCase("Camera.Menu.SDFreeSpace")) {
            return group(property, String.format(Locale.US, "%.2fG", store().getUsableSpace() / 1073741824.0));
        } else if (property.equalsIgnoreCase("DBFileSize")) {
            return OK + "\nTotal=" + store().getTotalSpace() + "\nNormal=" + size("Normal") + "\nEvent=" + size("Emergency")
                    + "\nParking=" + size("Parking") + "\nPhoto=" + size("Photo");
        } else if (property.equalsIgnoreCase("Camera.Menu.GPSInfo")) {
            return group(property, settings.get(property) + "-" + settings.get("Camera.Menu.FWversion"));
        } else if (property.equals("Camera.Menu.*")) {
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, String> e : settings.entrySet()) {
                if (e.getKey().startsWith("Camera.Menu.")) {
                    out.append(out.length() == 0 ? "" : "\n").append(group(e.getKey(), e.getValue()));
                }
            }
            return out.toString();
        }
        String value = settings.get(property);
        return value == null ? null : group(property, value);
    }

    private boolean set(String property, String value) throws IOException {
        if (property.equalsIgnoreCase("Video")) {
            if (value.equals("record")) {
                settings.put(RECORD, settings.get(RECORD).equals("Recording") ? "Standby" : "Recording");
            } else if (value.equals("capture")) {
                snapshot();
            } else if (value.equals("mute") || value.equals("unmute")) {
                settings.put("Camera.Menu.SoundRecord", value.equals("mute") ? "OFF" : "ON");
                settings.put("Camera.Menu.MuteStatus", value.equals("mute") ? "OFF" : "ON");
            } else {
                return false;
            }
        } else if (property.equalsIgnoreCase("LogoStamp")) {
            settings.put("Camera.Menu.LogoStampStatus", value);
        } else if (property.equalsIgnoreCase("FactoryReset")) {
            resetSettings();
        } else if (property.equalsIgnoreCase("SD0") && value.equals("format")) {
            for (String kind : KINDS) {
                File[] files = new File(folder, kind).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    f.delete();
                }
            }
        } else {
            settings.put(property, value);
        }
        return true;
    }

    private FileStore store() throws IOException {
        return Files.getFileStore(folder.toPath());
    }

    private long size(String kind) {
        long total = 0;
        File[] files = new File(folder, kind).listFiles();
        for (File f : files == null ? new File[0] : files) {
            total += f.length();
        }
        return total;
    }

    private String list(String kind, int from, int count, boolean rear) {
        if (kind == null || !Arrays.asList(KINDS).contains(kind)) {
            return ERROR;
        }
        List<String> names = new ArrayList<>();
        File[] files = new File(folder, kind).listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            char last = Character.toUpperCase(name.charAt(dot > 0 ? dot - 1 : name.length() - 1));
            if (f.isFile() && (last == 'R') == rear) {
                names.add(name);
            }
        }
        Collections.sort(names, Collections.reverseOrder());
        StringBuilder out = new StringBuilder(OK + "\namount=" + names.size());
        for (int i = from; i < names.size() && i < from + count; i++) {
            out.append('\n').append(SD).append(kind).append('/').append(names.get(i));
        }
        return out.toString();
    }

    /** The file a camera path /SD/... names, or null for a path outside the SD card. */
    private File sdFile(String path) throws IOException {
        if (path == null || !path.startsWith(SD)) {
            return null;
        }
        File file = new File(folder, path.substring(SD.length())).getCanonicalFile();
        return file.getPath().startsWith(folder.getPath() + File.separator) ? file : null;
    }

    private void snapshot() throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, "Photo/" + stamp + "F.jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "Photo/" + stamp + "_" + i + "F.jpg");
        }
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x40, 0x60, 0x80));
        g.fillRect(0, 0, 640, 360);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }

    /** A 160 px wide JPEG: the picture scaled down, or a plain grey frame for a video. */
    private static byte[] thumbnail(File file) throws IOException {
        String name = file.getName().toLowerCase(Locale.US);
        BufferedImage source = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? ImageIO.read(file) : null;
        int height = source == null ? 90 : Math.max(1, source.getHeight() * 160 / source.getWidth());
        BufferedImage thumb = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        if (source == null) {
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, 0, 160, height);
        } else {
            g.drawImage(source, 0, 0, 160, height, null);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends a file, or the one byte range the request names. */
    private static void serve(HttpExchange ex, File file) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring("bytes=".length()).split(",")[0].trim().split("-", 2);
            if (r[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(r[1]));
            } else {
                start = Long.parseLong(r[0]);
                if (r.length > 1 && !r[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(r[1]));
                }
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = file.getName().toLowerCase(Locale.US);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || count == 0 ? -1 : count);
        if (head) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[65536];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    /**
     * Takes one firmware piece (part "file", named NAME00, NAME01, ..., NAME10, ..., the last NAMEnend) into
     * FOLDER/Update. The last piece joins all pieces into FOLDER/Update/NAME, which
     * ApkOtaFwComplete then reports as Success.
     */
    private boolean upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return false;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[65536];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        int part = body.indexOf(boundary);
        int headersEnd = body.indexOf("\r\n\r\n", part);
        int dataEnd = body.indexOf("\r\n" + boundary, headersEnd);
        if (part < 0 || headersEnd < 0 || dataEnd < 0) {
            return false;
        }
        String headers = body.substring(part, headersEnd);
        int fn = headers.indexOf("filename=\"");
        if (!headers.contains("name=\"file\"") || fn < 0) {
            return false;
        }
        String piece = new File(headers.substring(fn + "filename=\"".length(), headers.indexOf('"', fn + "filename=\"".length()))).getName();
        File dir = new File(folder, "Update");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, piece))) {
            out.write(body.substring(headersEnd + 4, dataEnd).getBytes(StandardCharsets.ISO_8859_1));
        }
        if (piece.endsWith("end")) {
            String numbered = piece.substring(0, piece.length() - "end".length());
            int digits = numbered.length();
            while (digits > 0 && Character.isDigit(numbered.charAt(digits - 1))) {
                digits--;
            }
            String name = numbered.substring(0, digits);
            int last = Integer.parseInt(numbered.substring(digits));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                for (int i = 0; i <= last; i++) {
                    File f = new File(dir, name + (i < 10 ? "0" : "") + i + (i == last ? "end" : ""));
                    out.write(Files.readAllBytes(f.toPath()));
                    f.delete();
                }
            }
            synchronized (this) {
                firmwareReady = true;
            }
        }
        return true;
    }

    /** Logs the client's first request line, then reads and drops the rest until it closes. */
    private void readRtsp(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) >= 0 && c != '\r' && c != '\n'; ) {
                line.append((char) c);
            }
            if (line.length() > 0) {
                requests.add(line.toString());
            }
            while (in.read() >= 0) {
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptRtsp() {
        while (!rtsp.isClosed()) {
            try {
                Socket client = rtsp.accept();
                rtspClients.add(client);
                executor.execute(() -> readRtsp(client));
            } catch (IOException e) {
                return;
            }
        }
    }
}
