/*
 * Stand-in for the app's backend, which can't be had here: one HTTPS server on loopback port 443 that
 * answers every host the app calls (stubs/server/hosts maps them here; the JVM trusts its
 * certificate through javax.net.ssl.trustStore). It holds its own data (stubs/server/data/*.json)
 * and computes each answer from that data and the request.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One Volley endpoint: computes the envelope's "data" from the request body. */
    public interface WebService {
        Object answer(JsonNode body) throws Refusal;
    }

    /** An answer other than 200, with its text. */
    public static class Refusal extends Exception {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The fixed key the app's SecurityUtil signs with. */
    private static final String SECURITY_KEY = "SECURITY_KEY_PLACEHOLDER";
    private static final String DATA_DIR = "stubs/server/data/";

    private static StandInServer running;

    public final ObjectMapper json = new ObjectMapper();
    private final HttpsServer server;
    private final Map<String, WebService> webServices = Collections.synchronizedMap(new HashMap<String, WebService>());
    private final Map<String, JsonNode> data = new HashMap<>();
    private final Map<String, List<JsonNode>> stored = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();

    /** Starts the server once per class loader (a test JVM has one) and returns it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    private StandInServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        // The address the hosts file gives this machine's names.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/WebServices/", this::webService);
        Endpoints.register(this);
        server.start();
    }

    /** Adds a Volley endpoint, answered at POST /WebServices/name; returns the one it replaces. */
    public WebService register(String name, WebService webService) {
        return webServices.put(name, webService);
    }

    /** Adds a handler for any other path (Retrofit endpoints, pages). */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** A data file of stubs/server/data, read once; answers computed from it may change it. */
    public synchronized JsonNode data(String name) {
        JsonNode node = data.get(name);
        if (node == null) {
            try {
                node = json.readTree(new File(DATA_DIR + name + ".json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data.put(name, node);
        }
        return node;
    }

    /** Keeps what an endpoint was sent to store. */
    public synchronized void store(String endpoint, JsonNode record) {
        stored(endpoint).add(record);
    }

    /** What an endpoint has stored so far. */
    public synchronized List<JsonNode> stored(String endpoint) {
        List<JsonNode> records = stored.get(endpoint);
        if (records == null) {
            records = new ArrayList<>();
            stored.put(endpoint, records);
        }
        return records;
    }

    /** How many requests an endpoint has answered. */
    public synchronized int served(String endpoint) {
        return served.getOrDefault(endpoint, 0);
    }

    private void webService(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/WebServices/".length());
        WebService webService = webServices.get(name);
        try {
            if (webService == null || !"POST".equals(exchange.getRequestMethod())) {
                throw new Refusal(404, "No existe el servicio " + name);
            }
            JsonNode body = json.readTree(readBody(exchange));
            if (!signed(body)) {
                throw new Refusal(401, "Llave inválida");
            }
            ObjectNode envelope = json.createObjectNode();
            envelope.put("estatus", true);
            envelope.put("mensaje", "OK");
            ObjectNode error = envelope.putObject("error");
            error.put("idError", 0);
            error.put("messageError", "");
            Object answer = webService.answer(body);
            if (answer != null) {
                envelope.set("data", json.valueToTree(answer));
            }
            synchronized (this) {
                served.merge(name, 1, Integer::sum);
            }
            reply(exchange, 200, envelope);
        } catch (Refusal refusal) {
            ObjectNode envelope = json.createObjectNode();
            envelope.put("estatus", false);
            envelope.put("mensaje", refusal.getMessage());
            reply(exchange, refusal.status, envelope);
        } catch (RuntimeException | IOException e) {
            reply(exchange, 400, json.createObjectNode().put("mensaje", String.valueOf(e.getMessage())));
        }
    }

    /** The key is md5(fixed key) + "_" + md5(utc), as the app computes it. */
    private boolean signed(JsonNode body) {
        JsonNode utc = body.get("utc");
        JsonNode key = body.get("key");
        return utc != null && key != null && key.asText().equals(md5(SECURITY_KEY) + "_" + md5(utc.asText()));
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends body as JSON (a String is sent as it is), application/json; charset=utf-8. */
    public void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0]
                : (body instanceof String ? (String) body : json.writeValueAsString(body)).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json; charset=utf-8", bytes);
    }

    /** Sends bytes (none: an empty body) with their content type. */
    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
