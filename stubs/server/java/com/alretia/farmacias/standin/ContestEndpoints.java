/*
 * Part of the stand-in server (see StandInServer): contest ticket registration (SetParticipante),
 * checked against the contests of data/concursos.json and the participants stored so far, and the
 * pages and banners those contests name (data/contest.json).
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;


final class ContestEndpoints {
    static void register(final StandInServer server) {
        // The app reads data.token as JSON text {"Exito": bool, "Mensaje": text}.
        server.register("SetParticipante", body -> {
            ObjectNode result = server.json.createObjectNode();
            JsonNode concurso = null;
            for (JsonNode c : server.data("concursos").get("concursos")) {
                if (c.get("idConcurso").asText().equals(body.path("concursoId").asText())) {
                    concurso = c;
                }
            }
            String codigo = body.path("codigoRegistro").asText();
            double monto = -1;
            try {
                monto = Double.parseDouble(body.path("monto").asText());
            } catch (NumberFormatException e) {
                // stays under any minimum
            }
            boolean repetido = false;
            for (JsonNode p : server.stored("SetParticipante")) {
                repetido |= p.get("codigoRegistro").asText().equals(codigo);
            }
            if (concurso == null) {
                result.put("Exito", false).put("Mensaje", "El concurso no existe");
            } else if (monto < Double.parseDouble(concurso.get("montoMinimo").asText())) {
                result.put("Exito", false).put("Mensaje", String.format(Locale.US,
                        "El monto mínimo de compra es $%.2f", Double.parseDouble(concurso.get("montoMinimo").asText())));
            } else if (codigo.isEmpty()) {
                result.put("Exito", false).put("Mensaje", "Falta el código del ticket");
            } else if (repetido) {
                result.put("Exito", false).put("Mensaje", "El ticket " + codigo + " ya está registrado");
            } else {
                server.store("SetParticipante", body);
                result.put("Exito", true).put("Mensaje", "¡Gracias, " + body.path("nombre").asText()
                        + "! Tu ticket " + codigo + " quedó registrado en " + concurso.get("titulo").asText());
            }
            ObjectNode data = server.json.createObjectNode();
            data.put("token", result.toString());
            return data;
        });
        // The pages a contest names (rules, sample, terms, privacy) and its banner, a plain blue
        // strip in the 4.26:1 shape the home screen gives it.
        server.handle("/concursos/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/concursos/".length());
            JsonNode page = server.data("contest").get("paginas").get(name);
            if (name.endsWith("/encabezado.png")) {
                StandInServer.send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/server/data/encabezado.png")));
            } else {
                StandInServer.send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>No existe</body></html>" : page.asText()).getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
