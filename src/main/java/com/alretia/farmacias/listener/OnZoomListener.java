/*
 * Callback contract that receives one boxed Float zoom value, possibly null.
 */
package com.alretia.farmacias.listener;

public interface OnZoomListener {
    void zoom(Float zoom);
}
