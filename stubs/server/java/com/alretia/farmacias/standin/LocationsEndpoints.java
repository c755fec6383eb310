/*
 * Part of the stand-in server (see StandInServer): the pharmacy finder's municipios, colonias and
 * units, and the units' ratings, computed from data/locations.json (states from data/places.json).
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class LocationsEndpoints {
    private static final String[] TIPOS = {"Farmacia", "Analisis_Clinicos", "Consultorios", "Consultorio_Dental"};

    static void register(final StandInServer server) {
        server.register("GetMunicipios", body -> {
            ObjectNode data = server.json.createObjectNode();
            data.set("municipios", children(server, "municipios", "idEstado", number(body, "idEstado"), "idMunicipio", "municipio"));
            return data;
        });
        server.register("GetColonias", body -> {
            ObjectNode data = server.json.createObjectNode();
            data.set("colonias", children(server, "colonias", "idMunicipio", number(body, "idMunicipio"), "idColonia", "colonia"));
            return data;
        });
        server.register("GetUnidades", body -> {
            ObjectNode data = server.json.createObjectNode();
            data.set("unidades", unidades(server, body));
            return data;
        });
        server.register("SetCalificacion", body -> {
            long idUnidad = number(body, "idUnidad");
            long calificacion = number(body, "calificacion");
            long idTopico = number(body, "idTopico");
            if (find(server.data("locations").get("unidades"), "idUnidad", idUnidad) == null) {
                throw new StandInServer.Refusal(404, "No existe la unidad " + idUnidad);
            }
            if (calificacion < 0 || calificacion > 5 || idTopico < 1 || idTopico > 3) {
                throw new StandInServer.Refusal(400, "Calificación inválida");
            }
            ObjectNode rating = server.json.createObjectNode();
            rating.put("idUnidad", idUnidad).put("calificacion", calificacion).put("idTopico", idTopico);
            server.store("SetCalificacion", rating);
            return server.json.createObjectNode().put("token", "OK");
        });
    }

    /** The entries of a list whose parent id is the one asked for, as {id, name}, in data order. */
    private static ArrayNode children(StandInServer server, String list, String parentKey, long parentId, String idKey, String nameKey) {
        ArrayNode answer = server.json.createArrayNode();
        for (JsonNode entry : server.data("locations").get(list)) {
            if (parentId != 0 && entry.get(parentKey).asLong() == parentId) {
                answer.addObject().put(idKey, entry.get(idKey).asInt()).put(nameKey, entry.get(nameKey).asText());
            }
        }
        return answer;
    }

    /**
     * A site id (idFarmacia) gives that site's units, plus the unit without a site whose idUnidad it
     * is (the detail sends that instead). Otherwise the most specific of colonia, municipio, estado
     * narrows the units, a location keeps those within rango km (nearest first), and tipoUnidad
     * keeps one type.
     */
    private static ArrayNode unidades(StandInServer server, JsonNode body) throws StandInServer.Refusal {
        JsonNode locations = server.data("locations");
        long idFarmacia = number(body, "idFarmacia");
        long idColonia = number(body, "idColonia"), idMunicipio = number(body, "idMunicipio"), idEstado = number(body, "idEstado");
        long tipo = number(body, "tipoUnidad");
        double latitud = Double.parseDouble(body.path("latitud").asText("0"));
        double longitud = Double.parseDouble(body.path("longitud").asText("0"));
        double rango = Double.parseDouble(body.path("rango").asText("0"));
        boolean near = latitud != 0 || longitud != 0;

        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode unit : locations.get("unidades")) {
            JsonNode colonia = find(locations.get("colonias"), "idColonia", unit.get("idColonia").asLong());
            JsonNode municipio = find(locations.get("municipios"), "idMunicipio", colonia.get("idMunicipio").asLong());
            long site = unit.get("idFarmacia").asLong();
            boolean match;
            if (idFarmacia != 0) {
                match = site == idFarmacia || (site == 0 && unit.get("idUnidad").asLong() == idFarmacia);
            } else if (idColonia != 0) {
                match = colonia.get("idColonia").asLong() == idColonia;
            } else if (idMunicipio != 0) {
                match = municipio.get("idMunicipio").asLong() == idMunicipio;
            } else {
                match = idEstado == 0 || municipio.get("idEstado").asLong() == idEstado;
            }
            if (idFarmacia == 0 && tipo != 0) match &= unit.get("idTipo").asLong() == tipo;
            double distance = near ? km(latitud, longitud, unit.get("latitud").asDouble(), unit.get("longitud").asDouble()) : 0;
            if (idFarmacia == 0 && near && rango > 0) match &= distance <= rango;
            if (match) found.add(unidad(server, unit, colonia, municipio, near ? String.format(Locale.ROOT, "%.1f km", distance) : ""));
        }
        if (near && idFarmacia == 0) {
            found.sort(Comparator.comparingDouble(u -> km(latitud, longitud, u.get("latitud").asDouble(), u.get("longitud").asDouble())));
        }
        ArrayNode answer = server.json.createArrayNode();
        answer.addAll(found);
        return answer;
    }

    /** A unit as the app reads it: names, post code, hours and the site's service types filled in. */
    private static ObjectNode unidad(StandInServer server, JsonNode unit, JsonNode colonia, JsonNode municipio, String distancia) {
        JsonNode locations = server.data("locations");
        ObjectNode u = server.json.createObjectNode();
        for (String key : new String[]{"idUnidad", "nombre", "calle", "numero", "entreCalles"}) u.set(key, unit.get(key));
        u.put("codigoPostal", colonia.get("codigoPostal").asText());
        u.put("colonia", colonia.get("colonia").asText());
        u.put("municipio", municipio.get("municipio").asText());
        u.put("estado", find(server.data("places").get("estados"), "idEstado", municipio.get("idEstado").asLong()).get("estado").asText());
        for (String key : new String[]{"idColonia", "latitud", "longitud", "telefono"}) u.set(key, unit.get(key));
        u.put("horarioCorto", unit.get("abre").asText() + " - " + unit.get("cierra").asText());
        for (String key : new String[]{"turno", "es24Horas", "idFarmacia", "idTipo"}) u.set(key, unit.get(key));
        u.put("nombreTipo", locations.get("tipos").get(unit.get("idTipo").asText()).asText());
        u.put("distancia", distancia);
        ArrayNode horarios = u.putArray("horarios");
        for (JsonNode dia : unit.get("dias")) {
            horarios.addObject().put("idDia", dia.asInt()).put("nombreDia", locations.get("dias").get(dia.asInt() - 1).asText())
                    .put("horaAbre", unit.get("abre").asText()).put("horaCierra", unit.get("cierra").asText());
        }
        u.set("especialidades", unit.get("especialidades"));
        ObjectNode tipos = u.putObject("tiposUnidades");
        for (int i = 0; i < TIPOS.length; i++) tipos.put(TIPOS[i], false);
        for (JsonNode other : locations.get("unidades")) {
            boolean sameSite = unit.get("idFarmacia").asLong() == 0 ? other == unit : other.get("idFarmacia").equals(unit.get("idFarmacia"));
            if (sameSite) tipos.put(TIPOS[other.get("idTipo").asInt() - 1], true);
        }
        return u;
    }

    private static JsonNode find(JsonNode list, String key, long id) {
        for (JsonNode entry : list) {
            if (entry.get(key).asLong() == id) return entry;
        }
        return null;
    }

    /** A numeric value the app sends as text; absent is 0. */
    private static long number(JsonNode body, String key) throws StandInServer.Refusal {
        try {
            return Long.parseLong(body.path(key).asText("0"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(400, key + " inválido");
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
