/*
 * Part of the stand-in server (see StandInServer): the home screen's contests and the push token.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

final class StartEndpoints {
    static void register(final StandInServer server) {
        // The contests running today.
        server.register("GetConcursos", body -> {
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
            ObjectNode data = server.json.createObjectNode();
            ArrayNode concursos = data.putArray("concursos");
            for (JsonNode concurso : server.data("concursos").get("concursos")) {
                if (concurso.get("fechaInicio").asText().compareTo(today) <= 0
                        && concurso.get("fechaFin").asText().compareTo(today) >= 0) {
                    concursos.add(concurso);
                }
            }
            return data;
        });
        server.register("SetTokenFCM", body -> {
            String token = body.path("token").asText("");
            if (token.isEmpty()) {
                throw new StandInServer.Refusal(400, "Falta el token");
            }
            server.store("SetTokenFCM", body);
            ObjectNode data = server.json.createObjectNode();
            data.put("token", token);
            return data;
        });
    }
}
