/*
 * Stand-in for the app's back end (a host we don't have): the /ecpweb/*.action endpoints that
 * ecp.utils.CCBNet and wy.com.ecpcontact.http.CCBNet post to, getLocalFile.action and the app-store
 * sign-in. One HTTP server on 127.0.0.1 (and the same routes over HTTPS, with the key of
 * standin-tls.p12, for the app-store sign-in); each request is routed on `_fw_service_id`, then for
 * simpleTransaction on the SVC_ID of jsonData (else on `transaction_id`), to a Service that an area's
 * ServiceSet registered. The service sets keep what is written in memory, so later reads see it.
 */
package com.symetor.stub.backend;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** One back-end service. Its answer is sent as the reply body: JSONObject/String as UTF-8 text, byte[] as is. */
    public interface Service {
        Object handle(Request req) throws Exception;
    }

    /** An area's services; each registers its routes and keeps its own data. */
    public interface ServiceSet {
        void register(BackendServer server);
    }

    /** The service sets every start of the server gets. */
    private static ServiceSet[] allSets() {
        MainServices main = new MainServices();
        return new ServiceSet[] {
                new ContactServices(),
                new H5Services(),
                new ImServices(),
                new LoginServices(),
                main,
                new HrServices(main),
        };
    }

    public static class Request {
        public String method;
        public String path;
        /** query, form and multipart text fields */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart file parts: field name -> bytes */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** multipart file parts: field name -> file name */
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        /** jsonData, parsed (empty when absent) */
        public JSONObject jsonData = new JSONObject();

        /** BUS_DATA of jsonData, parsed (it travels as a JSON string); jsonData itself when absent */
        public JSONObject bus() {
            Object b = jsonData.opt("BUS_DATA");
            if (b instanceof JSONObject) return (JSONObject) b;
            if (b instanceof String && ((String) b).trim().startsWith("{")) return new JSONObject((String) b);
            return jsonData;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Every request the server took, oldest first (tests read what the app sent). */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private final Map<String, Service> services = new HashMap<>();
    private HttpServer server;
    private HttpsServer https;

    /** Route keys: a service id ("mobileLoginCheckService"), an SVC_ID ("A0862A001"), a transaction id ("A0161Q002"), or a path. */
    public synchronized void register(String key, Service service) {
        services.put(key, service);
    }

    public BackendServer start() throws IOException {
        for (ServiceSet set : allSets()) set.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendServer.class.getResourceAsStream("/standin-tls.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::serve);
        https.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (https != null) https.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's settings point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The same routes over HTTPS (the app-store sign-in needs HTTPS). */
    public String httpsBaseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            Request req = parse(ex);
            requests.add(req);
            Service s = route(req);
            if (s == null) {
                status = 404;
                answer = "no service for " + req.path + " " + req.params.get("_fw_service_id");
            } else {
                answer = s.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=N-": a file from byte N on
        if (answer instanceof byte[] && status == 200 && range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            status = from < body.length ? 206 : 416;
            body = Arrays.copyOfRange(body, Math.min(from, body.length), body.length);
        }
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? "application/octet-stream" : "text/plain;charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized Service route(Request req) {
        Service byPath = services.get(req.path);
        if (byPath != null) return byPath;
        String fw = req.param("_fw_service_id");
        if (fw != null && !"simpleTransaction".equals(fw) && services.containsKey(fw)) return services.get(fw);
        String svc = req.jsonData.optString("SVC_ID", "");
        if (!svc.isEmpty() && services.containsKey(svc)) return services.get(svc);
        String tx = req.param("transaction_id");
        if (tx != null) {
            if (services.containsKey(tx)) return services.get(tx);
            int dash = tx.indexOf('-');
            if (dash > 0 && services.containsKey(tx.substring(0, dash))) return services.get(tx.substring(0, dash));
        }
        return fw == null ? null : services.get(fw);
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String json = r.params.get("jsonData");
        if (json != null && json.trim().startsWith("{")) r.jsonData = new JSONObject(json);
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                r.files.put(name.group(1), bytes);
                r.fileNames.put(name.group(1), file.group(1));
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The reply of a simpleTransaction service: BK_CODE/BK_STATUS success and BUS_DATA as a JSON string. */
    public static JSONObject ok(JSONObject busData) {
        JSONObject reply = new JSONObject();
        reply.put("BK_CODE", "000000000000");
        reply.put("BK_STATUS", "00");
        reply.put("BK_DESC", "success");
        reply.put("BUS_DATA", busData.toString());
        return reply;
    }
}
