/*
 * Part of the stand-in server (see StandInServer): states, computed from data/places.json.
 */
package com.alretia.farmacias.standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

final class PlacesEndpoints {
    static void register(final StandInServer server) {
        server.register("GetEstados", body -> {
            ObjectNode data = server.json.createObjectNode();
            data.set("estados", server.data("places").get("estados"));
            return data;
        });
    }
}
