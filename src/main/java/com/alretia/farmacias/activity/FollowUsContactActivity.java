/*
 * Runs the contact form: a subject picker, text fields for topic, name, phone, email and comments,
 * a state picker, and a legal-terms checkbox. On creation it asks the server for the list of
 * states, and onResponse fills the state spinner with those names once they arrive. Tapping send
 * runs sendMessage, which checks the fields in a fixed order and either reports the first failure
 * through onError or calls sendContacto. A TokenFCM reply to that send shows a toast and closes
 * the screen.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.EstadoWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.TokenFCM;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FollowUsContactActivity extends ReceiverActivity {


    private Spinner idAsunto, estado;
    private EditText asunto,nombre,telefono,email,comment;
    private CheckBox checkbox;
    /**
     * Holds the states from the GetEstados reply and stays null until it arrives. sendMessage
     * reads it only after the state check has passed, and that check fails while the spinner is
     * still empty.
     */
    private EstadoWrapper estadoWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Cont\u00e1ctanos");
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        makeEstadosRequest();

        idAsunto = (Spinner) findViewById(R.id.static_asunto);
        ArrayAdapter<CharSequence> asuntoStringArrayAdapter = ArrayAdapter.createFromResource(this,R.array.asunto,
                android.R.layout.simple_spinner_item);
        asuntoStringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idAsunto.setAdapter(asuntoStringArrayAdapter);

        asunto = (EditText) findViewById(R.id.asunto);
        nombre = (EditText) findViewById(R.id.nombre);
        telefono = (EditText) findViewById(R.id.telefono);
        email = (EditText) findViewById(R.id.email);

        estado = (Spinner) findViewById(R.id.static_estado);

        comment  = (EditText) findViewById(R.id.comment);
        checkbox  = (CheckBox) findViewById(R.id.checkbox);

        findViewById(R.id.enviar).setOnClickListener(this);
        findViewById(R.id.legal_text_view).setOnClickListener(this);

        sendAnalytic("S\u00edguenos :: Cont\u00e1ctanos");
    }

    /**
     * Builds the form body as JSON, with every value as a string. For example, a topic "Pedido" is
     * sent as "App Móvil: Pedido". Security attributes are added to the same map before it is
     * serialized, so they go out in one body with the form fields.
     */
    public void sendContacto(String idAsunto, String asunto, String nombre,String telefono,String email,String  idEstado,
                             String comentarios) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idAsunto",idAsunto);
        params.put("asunto","App M\u00f3vil: " + asunto);
        params.put("nombre",nombre);
        params.put("telefono",telefono);
        params.put("email",email);
        params.put("idEstado",idEstado);
        params.put("comentarios",comentarios);

        SecurityUtil.addSecurityAttributes(params);

        Receiver registerRequest = new Receiver(this, Request.Method.JSON, this,
                "","Enviando comentario", TokenFCM.class);
        registerRequest.execute("https://services.example/WebServices/SetComentario", true, new JSONObject(params).toString());
        // Adds the request to the base class's receiverArrayList, the same list that holds the
        // states request.
        receiverArrayList.add(registerRequest);
    }

    /**
     * The body carries only the security attributes. The reply is parsed as EstadoWrapper, which
     * is the type onResponse checks for to fill the state spinner.
     */
    public void makeEstadosRequest() {
        HashMap<String, String> params = new HashMap<>();
        SecurityUtil.addSecurityAttributes(params);

        Receiver estadosRequest = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, EstadoWrapper.class);
        estadosRequest.execute("https://services.example/WebServices/GetEstados", true, new JSONObject(params).toString());
        receiverArrayList.add(estadosRequest);
    }

    @Override
    public void deployFragment(int position) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.follow_us_contacto;
    }

    @Override
    public void onResponse(Object obj) {
        // Handles both requests here and tells them apart by the type of the payload inside
        // Response.
        if (obj instanceof Response) {
            Object data = ((Response) obj).getData();

            if (data instanceof EstadoWrapper) {
                estadoWrapper = (EstadoWrapper) data;
                ArrayAdapter<String> estadosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ((EstadoWrapper) data).getEstadosNames());
                Spinner spinner = (Spinner) findViewById(R.id.static_estado);
                // The placeholder at position 0 shifts every state down one place. For example,
                // with states [A, B, C], picking C is position 3 in the spinner and
                // getEstados().get(2) in the list.
                estadosAdapter.insert("Selecciona un Estado", 0);
                spinner.setAdapter(estadosAdapter);
            }
            if (data instanceof TokenFCM) {
                // A TokenFCM payload only comes from the SetComentario request, so it means the
                // message was sent and the form can close.
                Toast.makeText(this, ""+((TokenFCM) data).getToken(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.enviar:{
                sendMessage();

                break;
            }
            case R.id.legal_text_view:{
                startActivity(new Intent(this, LegalActivity.class));
                break;
            }
        }
    }


    /**
     * Reads every field first, then validates them.
     */
    private void sendMessage(){
        String idAsunto_text = idAsunto.getSelectedItem().toString();
        String asunto_text = asunto.getText().toString();
        String nombre_text = nombre.getText().toString();
        String telefono_text = telefono.getText().toString();
        String email_text = email.getText().toString();
        // Until the states arrive the spinner has no items, which counts as no state picked.
        String estado_text = estado.getSelectedItem() == null ? "Selecciona un Estado" : estado.getSelectedItem().toString();
        String comentarios_text = comment.getText().toString();

        // An empty code after the checks means every field passed.
        String errorCode = "";

        // The checks are an else-if chain, so only the first failure is reported. The phone must
        // be exactly ten digits: "5512345678" passes, while "55 1234 5678" and "551234567" fail.
        // The invalid-phone case is the only one that reports a string resource instead of a fixed
        // code.
        if(idAsunto_text.equals("Selecciona una categor\u00eda")) errorCode = "NO_CONTACT_CATEGORY";
        else if(asunto_text.isEmpty()) errorCode = "NO_CONTACT_TOPIC";
        else if(nombre_text.isEmpty()) errorCode = "NO_CONTACT_NAME";
        else if(telefono_text.isEmpty()) errorCode = "NO_CONTACT_PHONE";
        else if(!Pattern.matches("[0-9]{10}",telefono_text)) errorCode = getString(R.string.concursos_register_invalid_phone);
        else if(email_text.isEmpty()) errorCode = "NO_CONTACT_EMAIL";
        else if(!validarEmail(email_text)) errorCode = "NO_VAlID_EMAIL";
        else if(estado_text.equals("Selecciona un Estado")) errorCode = "NO_CONTACT_STATE";
        else if(comentarios_text.isEmpty()) errorCode = "NO_CONTACT_COMMENT";
        else if(!checkbox.isChecked()) errorCode = "NO_CONTACT_LEGAL";

        // idAsunto is sent as the zero-based spinner position. idEstado is the id of the state
        // picked, one list place before its spinner position (the placeholder is at 0). Errors go
        // through onError as the message of a VolleyError.
        if(errorCode.isEmpty()) sendContacto("" + idAsunto.getSelectedItemPosition(),asunto_text,nombre_text,telefono_text,
                                             email_text,""+estadoWrapper.getEstados().get(estado.getSelectedItemPosition()-1).getIdEstado(),comentarios_text);
        else onError(new VolleyError(errorCode));
    }

    /**
     * Android's Patterns.EMAIL_ADDRESS must match the whole string, so an address with text around
     * it fails.
     */
    private boolean validarEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

}
