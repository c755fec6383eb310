/*
 * Part of the stand-in server (see StandInServer): registers each area's endpoints.
 */
package com.alretia.farmacias.standin;

final class Endpoints {
    static void register(StandInServer server) {
        PlacesEndpoints.register(server);
        ProductsCatalogueEndpoints.register(server);
    }
}
