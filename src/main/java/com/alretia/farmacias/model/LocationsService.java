package com.alretia.farmacias.model;

/**
 * One service type a unit's site may have (id 1 pharmacy, 2 clinical analysis, 3 surgery, 4 dental
 * surgery, as the units' idTipo), with its tab name and icon.
 */
public class LocationsService {
    private final int id;
    private final String name;
    private final int imageId;

    public LocationsService(int id, String name, int imageId) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
