/*
 * Part of the stand-in server (see StandInServer): the contact form (SetComentario), checked and
 * stored, and the legal page LegalActivity loads, from data/followus.json.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;

final class FollowUsEndpoints {
    static void register(final StandInServer server) {
        // data.token is the text the app shows.
        server.register("SetComentario", body -> {
            JsonNode asuntos = server.data("followus").get("asuntos");
            int idAsunto = body.path("idAsunto").asInt(0);
            if (idAsunto < 1 || idAsunto >= asuntos.size()) {
                throw new StandInServer.Refusal(400, "Categoría desconocida");
            }
            for (String field : new String[] {"asunto", "nombre", "telefono", "email", "idEstado", "comentarios"}) {
                if (body.path(field).asText("").isEmpty()) {
                    throw new StandInServer.Refusal(400, "Falta " + field);
                }
            }
            server.store("SetComentario", body);
            ObjectNode data = server.json.createObjectNode();
            data.put("token", "Gracias, " + body.get("nombre").asText() + ". Recibimos tu comentario ("
                    + asuntos.get(idAsunto).asText() + ") y te responderemos en " + body.get("email").asText());
            return data;
        });
        server.handle("/aviso_de_privacidad.html", exchange -> {
            byte[] page = server.data("followus").get("paginas").get("aviso_de_privacidad.html").asText().getBytes(StandardCharsets.UTF_8);
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", page);
        });
    }
}
