/*
 * Collects a contest participant's personal data, address, purchase amount and two-part ticket
 * code, checks them on the form, and posts them as JSON to the contest web service. The Concurso
 * from the launching intent supplies the optional extra-field label, the minimum amount, the legal
 * links and the contest id. The legal row opens ConcursoLegalActivity for a result that sets the
 * acceptance checkbox. Send runs validarDatos, which on success calls sendParticipante; the server
 * reply reaches onResponse, which shows its message and either clears the ticket fields for
 * another entry or finishes with a "finish" flag for the caller.
 */
package com.alretia.farmacias.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.customview.DecimalDigitsInputFilter;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.Concurso;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.TokenFCM;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ConcursoRegistroActivity extends ReceiverActivity implements View.OnClickListener {

    /**
     * Request code for the legal screen; onActivityResult uses it to pick out that screen's
     * result.
     */
    public static final int LEGAL_REQUEST = 0;
    /**
     * Read in onCreate, validarDatos and sendParticipante without a null check, so the launching
     * intent must carry a Concurso under CONCURSO_KEY.
     */
    private Concurso mConcurso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Registro de ticket");
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        mConcurso = getIntent().getParcelableExtra(ConcursoActivity.CONCURSO_KEY);

		findViewById(R.id.concurso_register_send).setOnClickListener(this);
        findViewById(R.id.concurso_register_legal_container).setOnClickListener(this);

        EditText extra = (EditText) findViewById(R.id.concurso_register_extra);
        // The extra field is shown, with the contest's label as hint, only when that label is
        // non-empty; when hidden, its text is still read and sent as "opcional".
        if (mConcurso.getNombreParametroExtra() != null && !mConcurso.getNombreParametroExtra().isEmpty()) {
            extra.setHint(mConcurso.getNombreParametroExtra());
        } else {
            extra.setVisibility(View.GONE);
        }
        ((TextInputEditText) findViewById(R.id.concurso_register_total)).setFilters(new InputFilter[] {new DecimalDigitsInputFilter(7, 2)});

        sendAnalytic("Compra, registra y gana :: Registro de datos");
    }

	/**
	 * Required by the base class; this screen does nothing with positions.
	 */
	@Override
	public void deployFragment(int position) {

	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.concurso_register_legal_container:
                Intent legalIntent = new Intent(this, ConcursoLegalActivity.class);
                legalIntent.putExtra(ConcursoLegalActivity.PRIVACY_KEY, mConcurso.getAvisoPrivacidad());
                legalIntent.putExtra(ConcursoLegalActivity.TERMS_KEY, mConcurso.getTerminosCondiciones());
                // The result comes back in onActivityResult under LEGAL_REQUEST.
                startActivityForResult(legalIntent, LEGAL_REQUEST);
                break;
            case R.id.concurso_register_send:
                validarDatos();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LEGAL_REQUEST) {
            AppCompatCheckBox acceptTerms = (AppCompatCheckBox) findViewById(R.id.concurso_register_checkbox);
            // Any result other than RESULT_OK, such as pressing back on the legal screen, unchecks
            // the box, so acceptance must be given again each time the legal screen is opened.
            acceptTerms.setChecked(resultCode == RESULT_OK);
        }
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once;
     * each layout's error is cleared first so a corrected field loses its old message. Submission
     * happens only when every check passed.
     */
    private void validarDatos() {
        boolean valid = true;

        // nombre
        TextInputEditText input = (TextInputEditText) findViewById(R.id.concurso_register_name);
        String nombre = input.getText().toString();
        TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.concurso_register_name_input);
        inputLayout.setError(null);
        if (nombre.isEmpty()) {
            inputLayout.setError(getString(R.string.concursos_register_required_field));
            valid = false;
        }

        // apellido paterno
        TextInputEditText apellido1Input = (TextInputEditText) findViewById(R.id.concurso_register_last_name_p);
        String apellidoPaterno = apellido1Input.getText().toString();

        // apellido materno
        TextInputEditText apellido2Input = (TextInputEditText) findViewById(R.id.concurso_register_last_name_m);
        String apellidoMaterno = apellido2Input.getText().toString();

        TextInputLayout[] apellidoLayout = new TextInputLayout[]{
            (TextInputLayout) findViewById(R.id.concurso_register_last_name_p_input),
            (TextInputLayout) findViewById(R.id.concurso_register_last_name_m_input)
        } ;
        apellidoLayout[0].setError(null);
        apellidoLayout[1].setError(null);

        // Only the paternal surname is required; the maternal one is sent as typed, even when
        // empty.
        if (apellidoPaterno.isEmpty()) {
            apellidoLayout[0].setError(getString(R.string.concursos_register_required_field));
            valid = false;
        }

        // email
        input = (TextInputEditText) findViewById(R.id.concurso_register_email);
        String email = input.getText().toString();
        inputLayout = (TextInputLayout) findViewById(R.id.concurso_register_email_input);
        inputLayout.setError(null);
        // An empty email gets the required-field error; otherwise it must match Android's
        // EMAIL_ADDRESS pattern.
        if (email.isEmpty()) {
            inputLayout.setError(getString(R.string.concursos_register_required_field));
            valid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayout.setError(getString(R.string.concursos_register_invalid_email));
            valid = false;
        }

        // phone
        input = (TextInputEditText) findViewById(R.id.concurso_register_phone);
        String telefono = input.getText().toString();
        inputLayout = (TextInputLayout) findViewById(R.id.concurso_register_phone_input);
        inputLayout.setError(null);
        // The phone must be exactly ten ASCII digits: 5512345678 passes, while 55-1234-5678 or a
        // nine-digit number fails.
        if (telefono.isEmpty()) {
            inputLayout.setError(getString(R.string.concursos_register_required_field));
            valid = false;
        } else if (!Pattern.matches("[0-9]{10}", telefono)) {
            inputLayout.setError(getString(R.string.concursos_register_invalid_phone));
            valid = false;
        }

        // state
        AppCompatSpinner stateSpinner = (AppCompatSpinner) findViewById(R.id.concurso_register_state);
        int stateId = stateSpinner.getSelectedItemPosition();
        // Spinner position 0 counts as no state chosen; the raw selected position is what gets
        // sent as estadoId.
        if (stateId == 0) {
            Toast.makeText(this, "Selecciona un estado", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        // address
        String[] address = new String[]{
                ((TextInputEditText) findViewById(R.id.concurso_register_municipio)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_street)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_ext_number)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_int_number)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_colonia)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_codigo_postal)).getText().toString()
        };
        TextInputLayout[] addressLayout = new TextInputLayout[] {
                (TextInputLayout) findViewById(R.id.concurso_register_municipio_input),
                (TextInputLayout) findViewById(R.id.concurso_register_street_input),
                (TextInputLayout) findViewById(R.id.concurso_register_ext_number_input),
                (TextInputLayout) findViewById(R.id.concurso_register_int_number_input),
                (TextInputLayout) findViewById(R.id.concurso_register_colonia_input),
                (TextInputLayout) findViewById(R.id.concurso_register_codigo_postal_input)
        };
        // The address fields have no checks; this loop only clears old errors, and all six values
        // are sent as typed, possibly empty.
        for (int i = 0; i < address.length; i++) {
            addressLayout[i].setError(null);
        }


        // monto compra
        input = (TextInputEditText) findViewById(R.id.concurso_register_total);
        String monto = input.getText().toString();
        inputLayout = (TextInputLayout) findViewById(R.id.concurso_register_total_input);
        inputLayout.setError(null);

        // An unparsable minimum leaves this at 0.
        double minAmount = 0;
        try {
            minAmount = Double.parseDouble(mConcurso.getMontoMinimo());
        } catch (NumberFormatException e) {}

        // An unparsable amount stays at -1, which fails against any minimum of 0 or more. With
        // minimum 50, "49.99" and "abc" are rejected while "50" passes; with minimum 0, "abc" is
        // still rejected because 0 > -1.
        double amount = -1;
        try {
            amount = Double.parseDouble(monto);
        } catch (NumberFormatException e) {}

        if (monto.isEmpty()) {
            inputLayout.setError(getString(R.string.concursos_register_required_field));
            valid = false;
        } else if (minAmount > amount) {
            inputLayout.setError(String.format(getString(R.string.concursos_register_invalid_monto), minAmount));
            valid = false;
        }

        // ticket code
        String[] regex = new String[] {
                "[A-Za-z0-9]{2}[0-9]{4}",
                "[0-9]{7}"
        };

        // Part 1 must be two letters or digits followed by four digits (AB1234), part 2 exactly
        // seven digits (1234567). The parts are joined and lowercased into codigoRegistro, so
        // AB1234 and 1234567 are sent as ab12341234567.
        String[] code = new String[] {
                ((TextInputEditText) findViewById(R.id.concurso_register_code1)).getText().toString(),
                ((TextInputEditText) findViewById(R.id.concurso_register_code2)).getText().toString()
        };
        TextInputLayout[] codeLayout = new TextInputLayout[] {
                (TextInputLayout) findViewById(R.id.concurso_register_code1_input),
                (TextInputLayout) findViewById(R.id.concurso_register_code2_input)
        };
        for (int i = 0; i < code.length; i++) {
            codeLayout[i].setError(null);
            if (code[i].isEmpty()) {
                codeLayout[i].setError(getString(R.string.concursos_register_required_field));
                valid = false;
            } else {
                if (!Pattern.matches(regex[i], code[i])) {
                    codeLayout[i].setError(getString(R.string.concursos_register_invalid_code));
                    valid = false;
                }
            }
        }

        // extra
        input = (TextInputEditText) findViewById(R.id.concurso_register_extra);
        String extra = input.getText().toString();

        // acceptTerms
        AppCompatCheckBox acceptTerms = (AppCompatCheckBox) findViewById(R.id.concurso_register_checkbox);
        // The checkbox reflects the last legal-screen result; when unchecked, a toast is shown and
        // submission is blocked.
        if (!acceptTerms.isChecked()) {
            Toast.makeText(this, R.string.concursos_register_invalid_legal, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (!valid) {
            return;
        }

        sendParticipante(nombre, apellidoPaterno, apellidoMaterno, email, telefono, stateId, address[0], address[1], address[2], address[3], address[4], address[5], monto, code[0] + code[1], extra);
    }

    /**
     * Builds the request map with the server's field names, adds the SecurityUtil attributes, then
     * posts the map as a JSON body through a Receiver.
     */
    private void sendParticipante(String nombre, String apellidoPaterno, String apellidoMaterno, String correo, String telefono,
                                  int estadoId, String delegacionMunicipio, String calle, String numExterior, String numInterior,
                                  String colonia, String codigoPostal, String monto, String codigoRegistro, String opcional) {

        HashMap<String, String> params = new HashMap<>();
        params.put("nombre", nombre);
        params.put("apellidoPaterno", apellidoPaterno);
        params.put("apellidoMaterno", apellidoMaterno);
        params.put("correo", correo);
        params.put("telefono", telefono);
        params.put("estadoId", estadoId + "");
        params.put("delegacionMunicipio", delegacionMunicipio);
        params.put("calle", calle);
        params.put("numExterior", numExterior);
        params.put("numInterior", numInterior);
        params.put("colonia", colonia);
        params.put("codigoPostal", codigoPostal);
        params.put("monto", monto);
        params.put("codigoRegistro", codigoRegistro.toLowerCase());

        // The timestamp comes from the device clock in its default time zone, on the 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        params.put("fechaHora", dateFormat.format(Calendar.getInstance().getTime()));
        // The contest the form was opened for.
        params.put("concursoId", mConcurso.getIdConcurso());
        // The platform tag, the promotions opt-in and the active flag are fixed strings on every
        // submission.
        params.put("origen", "AND");
        params.put("envioPromociones", "true");
        params.put("activo", "true");
        params.put("opcional", opcional);

        // Runs after every other entry is in the map, so whatever it adds or reads covers the full
        // request.
        SecurityUtil.addSecurityAttributes(params);

        Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, "Enviando registro", TokenFCM.class);
        receiver.execute("https://concursos-api.example/WebServices/SetParticipante", true, new JSONObject(params).toString());
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object object) {
        // The result JSON must hold "Exito" and "Mensaje". A reply that fails to parse is reported
        // as a parse error.
        if (object instanceof Response) {
            Response response = (Response) object;
            // The server's raw reply sits in the TokenFCM token string and is parsed again here as
            // a JSON object; replies of any other type are ignored.
            if (response.getData() instanceof TokenFCM) {
                TokenFCM tokenFCM = (TokenFCM) response.getData();
                try {
                    JSONObject json = new JSONObject(tokenFCM.getToken());
                    boolean exito = json.getBoolean("Exito");
                    String mensaje = json.getString("Mensaje");
                    // On success the message is shown first, then a second dialog asks about
                    // another ticket. "Si" clears only the two code fields and the amount, so
                    // personal data stays for the next entry; "No" returns RESULT_OK with finish
                    // set to true, so ConcursoActivity closes too.
                    if (exito) {
                        createErrorDialog("", mensaje, new String[] {"Ok"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                createErrorDialog("", "¿Deseas registrar otro ticket?", new String[]{"Si", "No"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((TextInputEditText) findViewById(R.id.concurso_register_code1)).setText("");
                                        ((TextInputEditText) findViewById(R.id.concurso_register_code2)).setText("");
                                        ((TextInputEditText) findViewById(R.id.concurso_register_total)).setText("");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.putExtra("finish", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }, null);
                    } else {
                        // On failure the server message is shown and, after Ok, this screen also
                        // finishes with finish set to true, ending the contest flow instead of
                        // returning to the form.
                        createErrorDialog("", mensaje, new String[] {"Ok"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("finish", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    // Missing keys or a token that is not JSON land here and are reported through
                    // onError as a parse failure.
                    onError(new VolleyError("ERRORENELPARSEO"));
                }
            }
        }
    }

    @Override
	public int getLayoutResource() {
		return R.layout.concurso_registro_activity;
	}
}
