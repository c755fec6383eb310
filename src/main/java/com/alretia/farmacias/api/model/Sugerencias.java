/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.alretia.farmacias.api.model;

public class Sugerencias {
}
