/*
 * Handles Receiver tasks and error dialogs for a fragment the same way ReceiverActivity does for
 * an activity. It keeps the tasks it starts in receiverArrayList, cancels them in onPause, onStop
 * and onDestroy, and shows the same error dialogs from onError. Unlike the activity, these
 * lifecycle methods leave the cancelled Receivers in the list, so makeLastRequest can still
 * rebuild and rerun the newest one after a pause. The retry passes the old Receiver's dialog title
 * and message to the replacement. A single dialog field allows only one visible error dialog at a
 * time.
 */
package com.alretia.farmacias.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.alretia.farmacias.listener.RequestListener;
import com.alretia.farmacias.web.receiver.Receiver;

import java.util.ArrayList;


/**
 * Gets request callbacks as a RequestListener, with the same error-code mapping as the activity
 * base.
 */
public abstract class ReceiverFragment extends Fragment implements RequestListener {

    /**
     * Captured in onAttach. createErrorDialog and makeLastRequest call getContext() instead, when
     * they run.
     */
    protected Context context;
    protected AppCompatActivity parentActivity;
    protected View fragmentView;

    /**
     * Newest entry last. Entries are removed only by makeLastRequest, one at a time from the end.
     */
    protected final ArrayList<Receiver> receiverArrayList = new ArrayList<>();
    /**
     * Last error dialog created here; a second one is not shown while this one is visible.
     */
    private Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels with interruption but keeps the list. Later lifecycle calls cancel the same
        // tasks again, and a retry still finds the last request.
        for (Receiver asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (Receiver asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Receiver asyncTask : receiverArrayList) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (volleyError != null) {
            // Only failures with no HTTP response become dialogs, and the message text is matched
            // as a code.
            if (volleyError.networkResponse == null) {
                // Left null for codes that must show nothing, so the null check after the switch
                // skips the dialog.
                String title = null, message = null;
                String[] buttonsString = null;
                switch (volleyError.getMessage()) {
                    case "NOHAYINTERNET":
                        buttonsString = new String[]{"Ok"};
                        title = "";
                        message = "¡Oh no, parece que algo anda mal con tu internet! Revisa tu conexión";
                        break;
                    case "ERRORENELSERVIDOR":
                        // Reintentar as the first label is what makes the positive button retry in
                        // createErrorDialog.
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
                    // Any other code shows Error as the title and the raw message as the text.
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
     * Builds on getContext(), so it has to run while the fragment is attached. No explicit style
     * is given to the builder. A negative button is added only for exactly two labels.
     */
    private void createErrorDialog(String title, String message, final String[] buttonsString) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        int buttonLength = buttonsString.length;
        builder.setPositiveButton(buttonsString[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Compared in lower case, so any positive label containing reintentar reruns the
                // newest Receiver.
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

        // A dialog that is already showing wins, and this one is dropped. The new dialog is not
        // cancelable, so only its buttons close it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Removes the newest Receiver. Only if it used a dialog, this runs a replacement with the same
     * request type, dialog title, dialog message, class type and request data, then appends it.
     * For [A, B] the list becomes [A, B']; a B without a dialog is dropped and nothing reruns. The
     * dialog message is passed even when null, unlike in the activity version.
     */
    public void makeLastRequest() {
        if (receiverArrayList.size() > 0) {
            int lastPosition = receiverArrayList.size() - 1;
            Receiver lastReceiver = receiverArrayList.remove(lastPosition);
            Receiver receiver = null;
            if (lastReceiver.isUsingDialog()) {
                // getContext() is passed to the new Receiver as its context, so a retry also needs
                // the fragment to be attached.
                receiver = new Receiver(this, lastReceiver.getRequestType(), getContext(), lastReceiver.getDialogTitle(), lastReceiver.getDialogMessage(),  lastReceiver.getClassType());
            }
            if (receiver != null) {
                // The replacement goes to the end of the list, so a second retry targets it again.
                receiver.execute(lastReceiver.getRequestData());
                receiverArrayList.add(receiver);
            }
        }
    }

}
