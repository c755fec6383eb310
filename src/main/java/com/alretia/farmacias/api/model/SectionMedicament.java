/*
 * Base type whose subclasses return a kind code, TYPE_SECTION (0) or TYPE_ITEM (1), from getType.
 */
package com.alretia.farmacias.api.model;

public abstract class SectionMedicament {
    public final static int TYPE_SECTION = 0;
    public final static int TYPE_ITEM = 1;


    public abstract int getType();

}
