/*
 * Part of the stand-in server (see StandInServer): simitips, news, wallpapers and ringtones,
 * computed from data/publications.json.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class PublicationsEndpoints {
    static void register(final StandInServer server) {
        // The publications of the asked type; a wallpaper only where it comes in the asked
        // dimension, its Url pointing at the image of that dimension.
        server.register("GetPublicaciones", body -> {
            int type = body.get("idTipoPublicacion").asInt();
            String dimension = body.path("dimension").asText();
            ObjectNode data = server.json.createObjectNode();
            ArrayNode publications = data.putArray("publicaciones");
            for (JsonNode publication : server.data("publications").get("publicaciones")) {
                if (publication.get("TipoPublicacionId").asInt() != type) {
                    continue;
                }
                ObjectNode answer = publication.deepCopy();
                JsonNode dimensions = answer.remove("Dimensiones");
                if (dimensions != null) {
                    boolean offered = false;
                    for (JsonNode offer : dimensions) {
                        offered |= offer.asText().equals(dimension);
                    }
                    if (!offered) {
                        continue;
                    }
                    answer.put("Url", answer.get("Url").asText().replace("{dimension}", dimension));
                }
                publications.add(answer);
            }
            return data;
        });
    }
}
