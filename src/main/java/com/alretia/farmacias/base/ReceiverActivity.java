/*
 * Tracks the network Receiver tasks of an activity, cancels them when it leaves the foreground,
 * and turns request errors into modal dialogs. onPause, onStop and onDestroy each cancel every
 * Receiver in receiverArrayList and empty the list. onError maps the VolleyError message to a
 * Spanish text and passes it to createErrorDialog. The retry button of that dialog calls
 * makeLastRequest, which rebuilds and reruns the newest Receiver. The shared dialog field keeps at
 * most one error dialog from this class on screen.
 */
package com.alretia.farmacias.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.listener.RequestListener;
import com.alretia.farmacias.web.receiver.Receiver;

import java.util.ArrayList;

/**
 * Inherits tab handling from TabLayoutActivity and gets request callbacks as a RequestListener.
 */
public abstract class ReceiverActivity extends TabLayoutActivity implements RequestListener {

    /**
     * Set in onStart to the window's content root.
     */
    protected View parentView;

    /**
     * The lifecycle loops treat these Receivers as AsyncTasks, which lets them be cancelled. The
     * last entry is the one makeLastRequest retries.
     */
    protected final ArrayList<Receiver> receiverArrayList = new ArrayList<>();
    /**
     * Holds the last dialog created. A new error dialog is built only while this is null or no
     * longer showing.
     */
    private Dialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        parentView = findViewById(android.R.id.content);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) also interrupts a task that is running. Clearing the list afterwards means
        // a retry after this point finds nothing to repeat.
        for (AsyncTask asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
        receiverArrayList.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (AsyncTask asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
        receiverArrayList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (AsyncTask asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
        receiverArrayList.clear();
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (volleyError != null) {
            // Only errors without an HTTP response are mapped, and the message is matched as a
            // code.
            if (volleyError.networkResponse == null) {

                // title and message stay null for codes that must not show a dialog; the null
                // check after the switch depends on this.
                String title = null, message = null;
                String[] buttonsString = null;
                switch (volleyError.getMessage()) {
                    case "NOHAYINTERNET":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "¡Oh no, parece que algo anda mal con tu internet! Revisa tu conexión";
                        break;
                    case "ERRORENELSERVIDOR":
                        // Only this case and TIMEOUT offer a retry. The positive label Reintentar
                        // is what createErrorDialog checks before it calls makeLastRequest.
                        buttonsString = new String[]{"Reintentar", "Cancelar"};
                        title = "";
                        message = "Vuelva a intentarlo mas tarde";
                        break;
                    case "TIMEOUT":
                        buttonsString = new String[]{"Reintentar", "Cancelar"};
                        title = "";
                        message = "Tiempo de espera agotado";
                        break;
                    case "TOKENINVALIDO":
                    case "TOKENINVALIDADO":
                        // Token inválido: no se muestra diálogo
                        break;
                    case "EMPTY_PRODUCTS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No encontramos productos para tu búsqueda";
                        break;
                    case "NO_MATCH_PRODUCTS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No encontramos tu producto. Intenta de nuevo";
                        break;
                    case "GPS_DISABLE":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Por favor, activa tu ubicación para continuar";
                        break;
                    case "NO_MATCH_LOCATIONS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No se encontraron unidades que coincidan con tu búsqueda";
                        break;
                    case "NO_NAVIGATION_APPS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No cuentas con una app de navegación. Descarga una para continuar";
                        break;
                    case "NO_NEWS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No hay novedades por el momento";
                        break;
                    case "NO_SIMITIPS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Nuevos Simitips, ¡muy pronto!";
                        break;
                    case "NO_REMINDERS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Sin recordatorios vigentes";
                        break;
                    case "NO_REMINDER_NAME":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Es necesario ingresar un nombre para el recordatorio";
                        break;
                    case "NO_REMINDER_DAYS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Selecciona al menos un día para activar el recordatorio";
                        break;
                    case "NO_CONTACT_TOPIC":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa el asunto";
                        break;
                    case "NO_CONTACT_NAME":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa el nombre";
                        break;
                    case "NO_CONTACT_PHONE":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa un número telefónico";
                        break;
                    case "NO_CONTACT_EMAIL":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa una dirección de correo electrónico";
                        break;
                    case "NO_VAlID_EMAIL":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa una dirección de correo electrónico válida";
                        break;
                    case "NO_CONTACT_COMMENT":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Ingresa tu comentario";
                        break;
                    case "NO_CONTACT_CATEGORY":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Selecciona una categoría";
                        break;
                    case "NO_CONTACT_STATE":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Selecciona un Estado";
                        break;
                    case "NO_CONTACT_LEGAL":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Para continuar, acepta los Términos y Condiciones";
                        break;
                    case "FIND_OUT_DOWNLOAD":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "Descarga no realizada. Intenta nuevamente";
                        break;
                    case "NO_WALLPAPERS":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No hay wallpapers disponibles";
                        break;
                    case "NO_RINGTONES":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "No hay ringtones disponibles";
                        break;
                    // An unknown code still shows a dialog, titled Error, with the raw message as
                    // its text.
                    default:
                        buttonsString = new String[]{"Ok"};
                        title = "Error";
                        message = volleyError.getMessage();
                        break;
                }
                if (title != null && message != null)
                    createErrorDialog(title, message, buttonsString);
            } else {
                int statusCode = volleyError.networkResponse.statusCode;
            }
        }
    }


    /**
     * buttonsString needs at least one label, which becomes the positive button. A negative button
     * that only dismisses is added only when there are exactly two labels, so three or more labels
     * give just the positive one.
     */
    protected void createErrorDialog(String title, String message, final String[] buttonsString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);

        int buttonLength = buttonsString.length;
        builder.setPositiveButton(buttonsString[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry depends on the label text, compared in lower case, so any positive label
                // containing reintentar reruns the newest Receiver.
                if (buttonsString[0].toLowerCase().contains("reintentar")) {
                    makeLastRequest();
                }
            }
        });
        if (buttonLength == 2) {
            builder.setNegativeButton(buttonsString[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // If an earlier error dialog is still showing, this one is discarded rather than stacked.
        // The new dialog is not cancelable, so only its buttons close it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Variant for callers that supply their own click handlers. A button appears only when its
     * listener is non-null, and a negative listener needs a second label in buttonsString. No
     * retry is wired in here, so any rerun is up to the handlers.
     */
    protected void createErrorDialog(String title, String message, final String[] buttonsString, DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);

        if (onClickPositiveButton != null)
            builder.setPositiveButton(buttonsString[0], onClickPositiveButton);

        if (onClickNegativeButton != null)
            builder.setNegativeButton(buttonsString[1], onClickNegativeButton);

        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Removes the newest Receiver. If it used a progress dialog, this runs a replacement built
     * from its request type, dialog message and class type, with the same request data, and
     * appends it. For example, with [A, B] the list becomes [A, B'], where B' is the replacement.
     * If B used no dialog, it is removed and nothing reruns.
     */
    public void makeLastRequest() {
        if (receiverArrayList.size() > 0) {
            int lastPosition = receiverArrayList.size() - 1;
            Receiver lastReceiver = receiverArrayList.remove(lastPosition);
            Receiver receiver = null;
            if (lastReceiver.isUsingDialog()) {
                // With no dialog message, the replacement uses the constructor that takes none.
                if (lastReceiver.getDialogMessage() != null) {
                    receiver = new Receiver(this, lastReceiver.getRequestType(), SimiProgressDialog.class, lastReceiver.getDialogMessage(), lastReceiver.getClassType());
                } else {
                    receiver = new Receiver(this, lastReceiver.getRequestType(), SimiProgressDialog.class, lastReceiver.getClassType());
                }
            }
            if (receiver != null) {
                receiver.execute(lastReceiver.getRequestData());
                receiverArrayList.add(receiver);
            }
        }
    }

}
