// Stand-in for the door plate (scms) web server that the board talks to: the face list of a
// hospital, the face pictures and the door plate page, on 127.0.0.1.
package devicehost;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Faces come from a folder laid out as {@code <faceDir>/<hospitalId>/<archiveId>.jpg}.
 * GET /face/list?hospitalId=H[&archiveIds=A...] answers {"code":200,"data":[{archiveId,fileName,filePath}]},
 * or code 500 for a hospital that has no folder; /face/pic/H/<fileName> serves a picture; /doorPlate the page.
 */
public class DoorPlateServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>电子门牌</title>"
            + "<script>function stopMp3(){}</script></head><body><h1>电子门牌</h1></body></html>";

    private final File faceDir;
    private final HttpServer server;

    public DoorPlateServer(File faceDir, int port) throws IOException {
        this.faceDir = faceDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/face/list", this::faceList);
        server.createContext("/face/pic/", this::picture);
        server.createContext("/doorPlate", ex -> send(ex, 200, "text/html; charset=UTF-8", PAGE.getBytes(StandardCharsets.UTF_8)));
    }

    public DoorPlateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void faceList(HttpExchange ex) throws IOException {
        String hospitalId = null;
        List<String> archiveIds = new ArrayList<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("hospitalId")) {
                hospitalId = value;
            } else if (kv[0].equals("archiveIds")) {
                archiveIds.add(value);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        File hospitalDir = hospitalDir(hospitalId);
        if (hospitalDir == null) {
            body.put("code", 500);
            body.put("msg", "医院不存在: " + hospitalId);
        } else {
            List<Map<String, String>> data = new ArrayList<>();
            for (File f : hospitalDir.listFiles(File::isFile)) {
                String name = f.getName();
                String archiveId = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                if (!archiveIds.isEmpty() && !archiveIds.contains(archiveId)) {
                    continue;
                }
                Map<String, String> face = new LinkedHashMap<>();
                face.put("archiveId", archiveId);
                face.put("fileName", name);
                face.put("filePath", baseUrl() + "/face/pic/" + hospitalDir.getName() + "/" + name);
                data.add(face);
            }
            body.put("code", 200);
            body.put("msg", "success");
            body.put("data", data);
        }
        send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/face/pic/".length()).split("/");
        File hospitalDir = parts.length == 2 ? hospitalDir(parts[0]) : null;
        if (hospitalDir == null || !Arrays.asList(hospitalDir.list()).contains(parts[1])) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/jpeg", Files.readAllBytes(new File(hospitalDir, parts[1]).toPath()));
    }

    /** The hospital's folder, only when it is a folder directly inside faceDir; else null. */
    private File hospitalDir(String hospitalId) {
        String[] names = faceDir.list();
        if (hospitalId == null || names == null || !Arrays.asList(names).contains(hospitalId)) {
            return null;
        }
        File dir = new File(faceDir, hospitalId);
        return dir.isDirectory() ? dir : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
