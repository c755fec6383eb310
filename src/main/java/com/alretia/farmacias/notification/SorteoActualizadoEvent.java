/*
 * Empty marker event posted on EventBus when a "sorteo" notification arrives.
 */
package com.alretia.farmacias.notification;

public class SorteoActualizadoEvent {
}
