/*
 * Stand-in for the app's back end at https://api.service.example (not to be had here): a small HTTPS server on
 * 127.0.0.1:443. The test JVM maps api.service.example to it (-Djdk.net.hosts.file=stubs/hosts) and trusts its
 * self-signed certificate (javax.net.ssl.keyStore and trustStore, made by src/build/prepare.sh). It answers as the
 * app reads: JSON with code and data; a refusal has a non-zero code and data {msg}. It prints each request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class ApiServer {

    /** The uploaded files, by the name that the upload answered. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The latest accepted submission, by its path. */
    public static final Map<String, JSONObject> submissions = new ConcurrentHashMap<>();
    /** What the licence of this run says (name, regNum, person, address): licence recognition answers it. */
    public static volatile String licence = "{\"name\":\"\",\"regNum\":\"\",\"person\":\"\",\"address\":\"\"}";

    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            licence = args[0];
        }
        start();
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server.createContext("/pigx/", ApiServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            answer = answer(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (Exception e) {
            answer = refusal(String.valueOf(e.getMessage()));
        }
        System.out.println("api: POST " + path + " (" + body.length + " bytes) -> " + answer);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static JSONObject answer(String path, String type, byte[] body) throws Exception {
        switch (path) {
            case "/pigx/admin/file/upload":
                String name = "upload-" + (files.size() + 1) + ".jpg";
                files.put(name, filePart(type, body));
                return answer(0, name);
            case "/pigx/upload/tencent/business/license":
                filePart(type, body);
                return answer(0, new JSONObject(licence));
            case "/pigx/admin/agtReal/updateDetailInfo":
            case "/pigx/admin/agtReal/uploadPersonalMsg":
                JSONObject submission = new JSONObject(new String(body, StandardCharsets.UTF_8));
                System.out.println("api: " + path + " body " + submission);
                if (submission.optString("deptId").isEmpty()) {
                    return refusal("deptId is empty");
                }
                for (String photo : new String[] {"photo3", "photo4"}) {
                    if (submission.has(photo) && !files.containsKey(submission.getString(photo))) {
                        return refusal(photo + " was not uploaded");
                    }
                }
                submissions.put(path, submission);
                return answer(0, "submitted");
            default:
                return refusal("no such API: " + path);
        }
    }

    /** The content of the first part of a multipart form. */
    private static byte[] filePart(String type, byte[] body) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) {
            throw new IOException("not a multipart form");
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private static JSONObject answer(int code, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("data", data);
    }

    private static JSONObject refusal(String message) {
        try {
            return answer(1, new JSONObject().put("msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
