/*
 * Part of the stand-in server (see StandInServer): the catalogue's categories, pages of products and
 * a product's offers and combos, computed from data/products-catalogue.json.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ProductsCatalogueEndpoints {
    /** The keys of the app's model.Producto; the data's category ids stay on the server. */
    private static final String[] PRODUCTO_KEYS = {"idProducto", "nombre", "precio", "imagenes", "esNuevo", "esCombo", "tieneOfertas"};

    static void register(final StandInServer server) {
        server.register("GetCategorias", body -> {
            ObjectNode data = server.json.createObjectNode();
            data.set("categorias", catalogue(server).get("categorias"));
            return data;
        });

        // idCategoria 0 (the app's OFERTAS): products on offer or in a combo, or, with a keyword,
        // every product. Otherwise the category's products, narrowed to idSubcategoria unless it is
        // 0. The keyword matches names ignoring case and accents. Pages are 1-based, numProd long.
        server.register("GetProductos", body -> {
            int categoria = body.path("idCategoria").asInt();
            int subcategoria = body.path("idSubcategoria").asInt();
            String palabraClave = plain(body.path("palabraClave").asText(""));
            int numProd = body.path("numProd").asInt();
            int page = body.path("page").asInt();
            if (numProd < 1 || page < 1) {
                throw new StandInServer.Refusal(400, "Página inválida");
            }
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode producto : catalogue(server).get("productos")) {
                boolean inCategoria = categoria == 0
                        ? !palabraClave.isEmpty() || producto.get("tieneOfertas").asBoolean() || producto.get("esCombo").asBoolean()
                        : producto.get("idCategoria").asInt() == categoria
                          && (subcategoria == 0 || producto.get("idSubcategoria").asInt() == subcategoria);
                if (inCategoria && plain(producto.get("nombre").asText()).contains(palabraClave)) {
                    found.add(producto);
                }
            }
            ObjectNode data = server.json.createObjectNode();
            data.put("totalPages", Math.max(1, (found.size() + numProd - 1) / numProd));
            ArrayNode productos = data.putArray("productos");
            for (int i = (page - 1) * numProd; i < Math.min(found.size(), page * numProd); i++) {
                productos.add(producto(found.get(i)));
            }
            return data;
        });

        // The product's offers and combos; a combo's "productos" ids become the products it bundles.
        server.register("GetOfertasPorProducto", body -> {
            int idProducto = body.path("idProducto").asInt();
            if (byId(server, idProducto) == null) {
                throw new StandInServer.Refusal(404, "No existe el producto " + idProducto);
            }
            ObjectNode data = server.json.createObjectNode();
            ArrayNode ofertas = data.putArray("ofertas");
            for (JsonNode oferta : catalogue(server).get("ofertas")) {
                if (oferta.get("idProducto").asInt() == idProducto) {
                    ObjectNode answer = oferta.deepCopy();
                    answer.remove("idProducto");
                    ArrayNode productos = answer.putArray("productos");
                    for (JsonNode id : oferta.get("productos")) {
                        productos.add(producto(byId(server, id.asInt())));
                    }
                    ofertas.add(answer);
                }
            }
            return data;
        });
    }

    private static JsonNode catalogue(StandInServer server) {
        return server.data("products-catalogue");
    }

    private static JsonNode byId(StandInServer server, int idProducto) {
        for (JsonNode producto : catalogue(server).get("productos")) {
            if (producto.get("idProducto").asInt() == idProducto) {
                return producto;
            }
        }
        return null;
    }

    private static ObjectNode producto(JsonNode producto) {
        ObjectNode answer = ((ObjectNode) producto).objectNode();
        for (String key : PRODUCTO_KEYS) {
            answer.set(key, producto.get(key));
        }
        return answer;
    }

    /** Lower case without accents. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
