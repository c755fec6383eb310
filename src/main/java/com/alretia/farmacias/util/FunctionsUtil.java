/*
 * Static helpers for converting between dp, sp and pixel sizes using the device's display metrics,
 * and for replacing accented Spanish letters and ç with plain ASCII letters.
 */
package com.alretia.farmacias.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class FunctionsUtil {
    /**
     * Scales by densityDpi over the 160 dpi baseline, truncating toward zero: 10dp at 480 dpi
     * gives 10 × 3 = 30 px.
     */
    public static int convertDpToPixels(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of convertDpToPixels, also truncated: 45 px at 320 dpi gives 45 / 2 = 22.5, returned
     * as 22.
     */
    public static int convertPixelsToDp(float px, Context context) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Unlike the dp methods, applyDimension with COMPLEX_UNIT_SP also applies the user's font
     * scale.
     */
    public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics());
    }

    public static String removeAcentos(String palabra){
        // Cadena de caracteres original a sustituir.
        String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ";
        // Cadena de caracteres ASCII que reemplazarán los originales.
        String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";

        String salida = palabra;
        // Works by position, so the two strings must stay the same length and aligned: index 0
        // maps 'á' to 'a'.
        for (int i=0; i<original.length(); i++) {
            // Reemplazamos los caracteres especiales.
            salida = salida.replace(original.charAt(i), ascii.charAt(i));
        }
        return salida;
    }
}
