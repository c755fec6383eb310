/*
 * Part of the stand-in server (see StandInServer): the product catalogue's Retrofit endpoints under
 * /WebApis/HaberSiLoEncuentras/api/v2/, computed from data/products-new.json (categories, text
 * search grouped into medicines, supplements and others, products by ids, offers and combos).
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class ProductsNewEndpoints {
    private static final String PREFIX = "/WebApis/HaberSiLoEncuentras/api/v2/";

    static void register(final StandInServer server) {
        server.handle(PREFIX, exchange -> {
            try {
                answer(server, exchange);
            } catch (RuntimeException e) {
                server.reply(exchange, 500, server.json.createObjectNode().put("Message", String.valueOf(e)));
            }
        });
    }

    private static void answer(StandInServer server, HttpExchange exchange) throws IOException {
        JsonNode data = server.data("products-new");
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());

        if (path.equals("Productos") && query.containsKey("productoId")) {
            JsonNode product = byId(data, query.get("productoId"));
            if (product == null) {
                server.reply(exchange, 404, null);
            } else {
                server.reply(exchange, 200, product);
            }
        } else if (path.equals("Productos/categorias")) {
            server.reply(exchange, 200, data.get("categorias").deepCopy());
        } else if (path.startsWith("Productos/categorias/")) {
            String category = path.substring("Productos/categorias/".length());
            ArrayNode list = server.json.createArrayNode();
            for (JsonNode product : data.get("productos")) {
                if (product.get("Categoria").asText().equals(category)) list.add(listed(product));
            }
            server.reply(exchange, 200, list);
        } else if (path.equals("Productos/ofertas")) {
            ArrayNode list = server.json.createArrayNode();
            for (JsonNode product : data.get("productos")) {
                if (product.get("TieneOferta").asBoolean() || product.get("TieneCombo").asBoolean()) list.add(listed(product));
            }
            server.reply(exchange, 200, list);
        } else if (path.equals("Productos/especificos")) {
            ArrayNode list = server.json.createArrayNode();
            for (String id : String.valueOf(query.get("productosids")).split(",")) {
                JsonNode product = byId(data, id.trim());
                if (product != null) list.add(listed(product));
            }
            server.reply(exchange, list.size() == 0 ? 404 : 200, list.size() == 0 ? null : list);
        } else if (path.startsWith("Productos/") && path.indexOf('/', "Productos/".length()) < 0) {
            search(server, exchange, data, path.substring("Productos/".length()));
        } else {
            server.reply(exchange, 404, null);
        }
    }

    /**
     * Text search, case- and accent-insensitive, on the description and the active substances:
     * fewer than 3 letters or digits is invalid (400), no match is 204. Medicines are grouped by
     * their substances, supplements are the categories data lists as such, the rest are others.
     */
    private static void search(StandInServer server, HttpExchange exchange, JsonNode data, String text) throws IOException {
        String wanted = plain(text).trim();
        if (wanted.replaceAll("[^a-z0-9]", "").length() < 3) {
            server.reply(exchange, 400, server.json.createObjectNode().put("Message", "Búsqueda no válida"));
            return;
        }
        Map<String, ObjectNode> medicines = new LinkedHashMap<>();
        ArrayNode supplements = server.json.createArrayNode();
        ArrayNode others = server.json.createArrayNode();
        boolean found = false;
        for (JsonNode product : data.get("productos")) {
            String substances = product.get("Sustancias").asText();
            if (!plain(product.get("DescripcionLarga").asText()).contains(wanted) && !plain(substances).contains(wanted)) {
                continue;
            }
            found = true;
            String category = product.get("Categoria").asText();
            if (category.equals("MEDICAMENTOS")) {
                ObjectNode group = medicines.get(substances);
                if (group == null) {
                    group = server.json.createObjectNode();
                    int count = substances.split(",").length;
                    group.put("SustanciaActiva", substances);
                    group.put("TotalProductos", 0);
                    group.put("Simple", count == 1);
                    group.putArray("ProductosIds");
                    group.put("Sustancias", count);
                    medicines.put(substances, group);
                }
                group.put("TotalProductos", group.get("TotalProductos").asInt() + 1);
                ((ArrayNode) group.get("ProductosIds")).add(product.get("ProductoId").asText());
            } else {
                ObjectNode row = server.json.createObjectNode();
                row.put("DescripcionLarga", product.get("DescripcionLarga").asText());
                row.put("ProductoId", product.get("ProductoId").asText());
                row.putObject("UrlImagen").set("Chica", product.get("UrlImagen").get("Chica").deepCopy());
                boolean supplement = false;
                for (JsonNode name : data.get("suplementos")) supplement |= name.asText().equals(category);
                (supplement ? supplements : others).add(row);
            }
        }
        if (!found) {
            server.reply(exchange, 204, null);
            return;
        }
        ObjectNode answer = server.json.createObjectNode();
        answer.putArray("Medicamentos").addAll(medicines.values());
        answer.set("Suplementos", supplements);
        answer.set("Miscelaneos", others);
        server.reply(exchange, 200, answer);
    }

    private static JsonNode byId(JsonNode data, String id) {
        for (JsonNode product : data.get("productos")) {
            if (product.get("ProductoId").asText().equals(id)) return product;
        }
        return null;
    }

    /** A product as the lists give it: without its offers and combos. */
    private static ObjectNode listed(JsonNode product) {
        ObjectNode copy = product.deepCopy();
        copy.remove("Ofertas");
        copy.remove("Combos");
        return copy;
    }

    /** Lower case without accents: "Cafeína" → "cafeina". */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
