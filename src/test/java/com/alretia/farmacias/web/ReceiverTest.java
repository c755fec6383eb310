/*
 * Robolectric tests of the request path. Screen, a ReceiverActivity, builds one Receiver for a
 * JSON request and records whatever onResponse or onError reports. send() signs the parameters
 * with SecurityUtil, sends them and waits until either callback fires. The tests check a good
 * answer against the server's own data, and they check a refused key and an answer without data
 * through the two error messages. One more test checks the utc parameter in a zone other than UTC.
 */
package com.alretia.farmacias.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.EstadoWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.standin.StandInServer;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /** A screen that sends one request the way the app's screens do and keeps what comes back. */
    public static class Screen extends ReceiverActivity {
        /**
         * Set by onResponse. For GetEstados it is a Response whose data is the EstadoWrapper.
         */
        Object response;
        VolleyError error;
        /**
         * Set by both callbacks. The wait in send() ends only once this is true.
         */
        boolean answered;

        @Override
        public int getLayoutResource() {
            // Any existing layout will do, since the screen shows nothing of its own.
            return R.layout.toolbar;
        }

        @Override
        public void deployFragment(int position) {
        }

        void send(String service, HashMap<String, String> params, Class type) {
            // The type given here is the class the answer's data is read as. The tests pass
            // EstadoWrapper.
            Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, type);
            receiver.execute("https://services.example/WebServices/" + service, true, new JSONObject(params).toString());
            receiverArrayList.add(receiver);
        }

        @Override
        public void onResponse(Object response) {
            this.response = response;
            answered = true;
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error;
            answered = true;
        }
    }

    private Screen send(String service, boolean signed) throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        SecurityUtil.addSecurityAttributes(params);
        if (!signed) {
            // The security attributes are added first and then only the key is replaced, so
            // everything else matches a signed request.
            params.put("key", "otra");
        }
        screen.send(service, params, EstadoWrapper.class);
        Looping.until(() -> screen.answered);
        return screen;
    }

    @Test
    public void getEstadosBringsTheServersStates() throws Exception {
        Screen screen = send("GetEstados", true);

        assertNull(screen.error);
        EstadoWrapper estados = (EstadoWrapper) ((Response) screen.response).getData();
        ArrayList<String> expected = new ArrayList<>();
        // The expected names are read, in order, from the same data the server answers from.
        for (JsonNode estado : StandInServer.start().data("places").get("estados")) {
            expected.add(estado.get("estado").asText());
        }
        assertEquals(expected, estados.getEstadosNames());
    }

    @Test
    public void utcIsTheUtcTimeOnTheTwentyFourHourClock() {
        TimeZone zone = TimeZone.getDefault();
        // GMT-06:30 has a half-hour offset, so a wrong zone would show in the minutes as well as
        // the hours.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-06:30"));
        try {
            // HH is the 0–23 hour, so 3 pm reads 15, not 03.
            SimpleDateFormat utc = new SimpleDateFormat("HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            String before = utc.format(new Date());
            HashMap<String, String> params = new HashMap<>();
            SecurityUtil.addSecurityAttributes(params);
            // Either time is accepted because the second can change between the two format calls.
            assertTrue(params.get("utc").equals(before) || params.get("utc").equals(utc.format(new Date())));
        } finally {
            // Restoring the default zone keeps it from leaking into other tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void refusedKeyIsAServerError() throws Exception {
        assertEquals("ERRORENELSERVIDOR", send("GetEstados", false).error.getMessage());
    }

    @Test
    public void answerWithoutDataIsAParseError() throws Exception {
        // The handler returns null for any body, so the answer has no data to parse.
        StandInServer.start().register("SinDatos", body -> null);
        VolleyError error = send("SinDatos", true).error;
        assertEquals("ERRORENELPARSEO", error.getMessage());
    }
}
