/*
 * Shared constants for the app: base URLs and web service endpoints, SQLite table and column
 * names, SharedPreferences names and keys, and intent extra keys. The endpoint URLs are built by
 * appending a path to the private URL_SERVER, so only the composed endpoints are visible to other
 * classes. The table and column names are read by FarmaciasDataBase to build its schema, so
 * renaming a value here changes the schema on new installs and on upgrades.
 */
package com.alretia.farmacias.util;

public class Constants {
    /**
     * Full base URL on its own; it is not derived from URL_SERVER.
     */
    public static final String BASE_URL					= "http://203.0.113.10:8443/";

    /**
     * Another standalone base URL, also independent of URL_SERVER, ending in a versioned api path.
     */
    public static final String BASE_URL_PRODUCTIVO		= "https://pharmacy-api.example/WebApis/HaberSiLoEncuentras/api/v2/";

    /**
     * Private so callers use the composed endpoint constants below instead of building paths
     * themselves.
     */
    private static final String URL_SERVER				= "https://public-app.example/";

    /**
     * Each endpoint below is URL_SERVER plus "WebServices/" and an operation name; Get names read
     * data and Set names send data.
     */
    public static final String URL_PARAMETROS			= URL_SERVER + "WebServices/GetParametros";

    public static final String URL_PRODUCTOS			= URL_SERVER + "WebServices/GetProductos";

    public static final String URL_LOCATIONS			= URL_SERVER + "WebServices/GetUnidades";

    public static final String URL_CATEGORIAS			= URL_SERVER + "WebServices/GetCategorias";

    public static final String URL_OFERTAS				= URL_SERVER + "WebServices/GetOfertasPorProducto";

    public static final String URL_PUBLICATIONS			= URL_SERVER + "WebServices/GetPublicaciones";

    public static final String URL_TOKEN_FCM			= URL_SERVER + "WebServices/SetTokenFCM";

    public static final String URL_ESTADOS				= URL_SERVER + "WebServices/GetEstados";

    public static final String URL_MUNICIPIOS			= URL_SERVER + "WebServices/GetMunicipios";

    public static final String URL_COLONIAS				= URL_SERVER + "WebServices/GetColonias";

    public static final String URL_CALIFICACION			= URL_SERVER + "WebServices/SetCalificacion";

    public static final String URL_COMENTARIOS			= URL_SERVER + "WebServices/SetComentario";

    public static final String URL_CONCURSOS			= URL_SERVER + "WebServices/GetConcursos";

    public static final String URL_PARTICIPANTE			= URL_SERVER + "WebServices/SetParticipante";

    /**
     * Matches the "_id" autoincrement primary key that FarmaciasDataBase creates in both tables.
     */
    public static final String BASE_ID					= "_id";

    /**
     * Reminder table and its columns; days and time are stored as TEXT, the remaining reminder
     * columns as INTEGER.
     */
    public static final String	REMINDER_TABLE		= "reminder";
    public static final String	REMINDER_ID			= "idreminder";
    public static final String	REMINDER_NAME		= "name";
    public static final String	REMINDER_TIME		= "time";
    public static final String	REMINDER_DAYS		= "days";
    public static final String	REMINDER_LAPSE		= "lapse";
    public static final String	REMINDER_VIBRAR		= "vibrar";
    public static final String	REMINDER_EVENT_ID	= "idevent";
    public static final String	REMINDER_ACTIVATED	= "activated";

    /**
     * Location table and its columns; the location and pharmacy identifiers are stored as TEXT.
     */
    public static final String	LOCATION_TABLE			= "location";
    public static final String	LOCATION_ID				= "idlocation";
    public static final String	LOCATION_PHARMACY_ID	= "idfarmacia";
    public static final String	LOCATION_TYPE_ID		= "idtipo";
    public static final String	LOCATION_CLICKS_NUMBER	= "clicksnumber";
    public static final String	LOCATION_DONE			= "done";

    public static final String	NOTIFICATION_CLICK_ACTION_KEY		= "NOTIFICATION_CLICK_ACTION_KEY";
    /**
     * Name of the SharedPreferences file; the keys that follow are entries inside it.
     */
    public static final String	PREFERENCES_NAME					= "FARMACIAS_PREFERENCES";
    public static final String	PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY		= "PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY";
    public static final String	PREFERENCES_PRODUCTS_TUTORIAL_KEY		= "PREFERENCES_PRODUCTS_TUTORIAL_KEY";
    public static final String	PREFERENCES_CANTIDAD_CALIFICACION_KEY= "PREFERENCES_CANTIDAD_CALIFICACION_KEY";
    public static final String	PREFERENCES_LOCATIONS_SELECTED_KEY= "PREFERENCES_LOCATIONS_SELECTED_KEY";

    /**
     * Each value here equals its constant name except IS_REFRESHED_FCM_TOKEN, whose stored string
     * is shorter, so lookups must use the constant rather than the name.
     */
    public static final String	IS_NOTIFICATION						= "IS_NOTIFICATION";
    public static final String	IS_REFRESHED_FCM_TOKEN						= "IS_REFRESHED_TOKEN";
}
