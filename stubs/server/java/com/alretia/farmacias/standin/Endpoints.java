/*
 * Part of the stand-in server (see StandInServer): registers each area's endpoints.
 */
package com.alretia.farmacias.standin;

final class Endpoints {
    static void register(StandInServer server) {
        PlacesEndpoints.register(server);
        StartEndpoints.register(server);
        PublicationsEndpoints.register(server);
        ContestEndpoints.register(server);
        FollowUsEndpoints.register(server);
        ProductsNewEndpoints.register(server);
        LocationsEndpoints.register(server);
        ProductsCatalogueEndpoints.register(server);
    }
}
