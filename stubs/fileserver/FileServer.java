package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's file server, written from its callers (FileUploader, DownloadHelper).
 * POST /upload (multipart/form-data) stores each file part in the folder and answers JSON naming
 * the stored files and the uid and token it received; GET /files/<name> returns a stored file.
 * Run: java stubs/fileserver/FileServer.java [port, 8090] [folder, ./uploads]
 */
public class FileServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File folder = new File(args.length > 1 ? args[1] : "uploads");
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", ex -> upload(ex, folder));
        server.createContext("/files/", ex -> {
            File file = new File(folder, new File(ex.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(ex, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("FileServer on http://127.0.0.1:" + port + " storing in " + folder.getAbsolutePath());
    }

    // The body is read as ISO-8859-1, one char per byte, so file bytes come back unchanged.
    private static void upload(HttpExchange ex, File folder) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        List<String> stored = new ArrayList<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (fileName.find()) {
                String fname = new File(utf8(fileName.group(1))).getName();
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                Files.write(new File(folder, fname).toPath(), bytes);
                stored.add("{\"name\":" + q(fname) + ",\"size\":" + bytes.length + ",\"url\":" + q("/files/" + fname) + "}");
            } else if (name.find()) {
                fields.put(name.group(1), utf8(content));
            }
        }
        String json = "{\"files\":[" + String.join(",", stored) + "],\"uid\":" + q(fields.get("uid"))
                + ",\"token\":" + q(fields.get("token")) + "}";
        System.out.println("upload: " + json);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
