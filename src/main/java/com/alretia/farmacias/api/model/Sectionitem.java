/*
 * Subclasses report a kind through getType; codes 0 and 1 match SectionMedicament, and 2 is added.
 */
package com.alretia.farmacias.api.model;

public abstract class Sectionitem {

    public final static int TYPE_SECTION = 0;
    public final static int TYPE_ITEM = 1;
    public final static int TYPE_MEDICAMENT = 2;

    public  abstract int getType();
}
