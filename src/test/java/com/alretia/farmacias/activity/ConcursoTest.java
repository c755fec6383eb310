/*
 * Drives the contest screens under Robolectric against StandInServer. It covers the rules pager,
 * the registration form's checks, a registered ticket and its follow-up dialogs, and the legal
 * texts. Each test opens a screen with a Concurso read from the server's own data, so the expected
 * ids, titles and URLs come from that data. Sending goes through the app's real request path. The
 * tests read what the server stored under SetParticipante, comparing counts or taking the last
 * entry rather than assuming the store is empty.
 */
package com.alretia.farmacias.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.model.Concurso;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Each test builds its own activities, so no screen state carries from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcursoTest {

    /** The contest the stand-in server holds, as GetConcursos hands it to the home banner. */
    private static Concurso contest() throws Exception {
        // start hands back the server whose data holds the contest, and its json mapper turns the
        // first concursos entry into the same Concurso type the app uses.
        StandInServer server = StandInServer.start();
        return server.json.treeToValue(server.data("concursos").get("concursos").get(0), Concurso.class);
    }

    private static <T extends Activity> T open(Class<T> screen, Concurso concurso) {
        // The contest travels as the extra under ConcursoActivity.CONCURSO_KEY for either screen.
        // setup runs create, start and resume, so the views exist when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(ConcursoActivity.CONCURSO_KEY, concurso);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String error(Activity form, int layout) {
        // Reads the error shown by the TextInputLayout with the given id, where null means the
        // field passed its check.
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(Activity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /** Ticks the terms as the user does: opens the legal texts and accepts them. */
    private static void acceptLegal(Activity form) {
        form.findViewById(R.id.concurso_register_legal_container).performClick();
        // The click on the legal container starts an activity. Feeding that same intent back with
        // RESULT_OK and no data acts as the user accepting, which the form turns into a ticked
        // box.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), RESULT_OK, null);
    }

    private static void fill(Activity form, String code1, String code2) {
        type(form, R.id.concurso_register_name, "Ana");
        type(form, R.id.concurso_register_last_name_p, "López");
        type(form, R.id.concurso_register_email, "ana@correo.example");
        type(form, R.id.concurso_register_phone, "5512345678");
        ((Spinner) form.findViewById(R.id.concurso_register_state)).setSelection(9);
        type(form, R.id.concurso_register_total, "150");
        type(form, R.id.concurso_register_code1, code1);
        type(form, R.id.concurso_register_code2, code2);
    }

    /** Sends the form and waits for the answer's dialog; returns its message. */
    private static AlertDialog send(Activity form) throws Exception {
        form.findViewById(R.id.concurso_register_send).performClick();
        // Sending is asynchronous, so the loop idles the main looper until an AlertDialog is
        // showing, which is the form's dialog for the server's answer.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog answer(AlertDialog dialog, int button) throws Exception {
        // Clicking a button may dismiss this dialog and show another. Idling the main looper lets
        // that happen, so the returned dialog is the next one when the click opened one.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rulesPageTheContestAndRegisterForAResultThatClosesThem() throws Exception {
        Concurso concurso = contest();
        ConcursoActivity rules = open(ConcursoActivity.class, concurso);
        // Lets the pager and its pages settle before their children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = rules.findViewById(R.id.concurso_pager);
        // The server's contest yields two pages, and the indicator holds one child per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) rules.findViewById(R.id.concurso_indicator)).getChildCount());

        View register = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each page's WebView shows one URL. Only the page loading imagenMuestra may show the
            // register button, and every other page must hide it as GONE.
            String url = shadowOf((WebView) page.findViewById(R.id.concurso_bases_list_item_web)).getLastLoadedUrl();
            View button = page.findViewById(R.id.concurso_bases_list_item_register);
            assertEquals(url.equals(concurso.getImagenMuestra()) ? View.VISIBLE : View.GONE, button.getVisibility());
            register = url.equals(concurso.getImagenMuestra()) ? button : register;
        }
        // register stays null if no page loaded imagenMuestra, so this click would then fail the
        // test.
        register.performClick();
        ShadowActivity.IntentForResult started = shadowOf(rules).getNextStartedActivityForResult();
        assertEquals(ConcursoRegistroActivity.class.getName(), started.intent.getComponent().getClassName());
        // The form is started for result with request code 0, and the contest's id must arrive
        // under the literal extra name CONCURSO_KEY.
        assertEquals(0, started.requestCode);
        assertEquals(concurso.getIdConcurso(), ((Concurso) started.intent.getParcelableExtra("CONCURSO_KEY")).getIdConcurso());

        // A result carrying finish=true makes the rules screen finish too, which is how closing
        // the form also closes the rules.
        shadowOf(rules).receiveResult(started.intent, RESULT_OK, new Intent().putExtra("finish", true));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void everyCheckOfTheFormShowsItsMessageAndNothingIsSent() throws Exception {
        Concurso concurso = contest();
        // Giving the contest an extra parameter name shows the extra field with that name as its
        // hint.
        concurso.setNombreParametroExtra("Número de sucursal");
        ConcursoRegistroActivity form = open(ConcursoRegistroActivity.class, concurso);
        assertEquals("Número de sucursal", ((TextView) form.findViewById(R.id.concurso_register_extra)).getHint().toString());
        // Counted before any click, so the end of the test can show that nothing new reached the
        // server.
        int sent = StandInServer.start().stored("SetParticipante").size();
        // With an empty form, every required field reports the same message, the second last name
        // (last_name_m) stays optional, and the missing state and the unaccepted terms show as
        // toasts.
        form.findViewById(R.id.concurso_register_send).performClick();
        String required = form.getString(R.string.concursos_register_required_field);
        for (int layout : new int[] {R.id.concurso_register_name_input, R.id.concurso_register_last_name_p_input,
                R.id.concurso_register_email_input, R.id.concurso_register_phone_input, R.id.concurso_register_total_input,
                R.id.concurso_register_code1_input, R.id.concurso_register_code2_input}) {
            assertEquals(required, error(form, layout));
        }
        assertNull(error(form, R.id.concurso_register_last_name_m_input));
        assertTrue(ShadowToast.showedToast("Selecciona un estado"));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.concursos_register_invalid_legal)));

        // Every field now has a value, but several are malformed: the email lacks a domain, the
        // phone has 5 digits, and 149.9 is below the 150.0 the amount message names. Both codes as
        // typed also fail the code check. The name passes, so its error clears.
        fill(form, "A-1234", "123456");
        type(form, R.id.concurso_register_email, "ana@");
        type(form, R.id.concurso_register_phone, "55123");
        type(form, R.id.concurso_register_total, "149.9");
        form.findViewById(R.id.concurso_register_send).performClick();
        assertNull(error(form, R.id.concurso_register_name_input));
        assertEquals(form.getString(R.string.concursos_register_invalid_email), error(form, R.id.concurso_register_email_input));
        assertEquals(form.getString(R.string.concursos_register_invalid_phone), error(form, R.id.concurso_register_phone_input));
        assertEquals(String.format(form.getString(R.string.concursos_register_invalid_monto), 150.0), error(form, R.id.concurso_register_total_input));
        assertEquals(form.getString(R.string.concursos_register_invalid_code), error(form, R.id.concurso_register_code1_input));
        assertEquals(form.getString(R.string.concursos_register_invalid_code), error(form, R.id.concurso_register_code2_input));
        // Idling gives any request a chance to reach the server before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, StandInServer.start().stored("SetParticipante").size());

        // A pasted amount is kept only within 7 digits and 2 decimals.
        TextView total = form.findViewById(R.id.concurso_register_total);
        // Eight whole digits exceed the limit, so the field ends empty, while seven digits with
        // two decimals are kept as typed.
        type(form, R.id.concurso_register_total, "12345678");
        assertEquals("", total.getText().toString());
        type(form, R.id.concurso_register_total, "1234567.89");
        assertEquals("1234567.89", total.getText().toString());

        // The server's contest names no extra parameter: its field is hidden.
        assertEquals(View.GONE, open(ConcursoRegistroActivity.class, contest()).findViewById(R.id.concurso_register_extra).getVisibility());
    }

    @Test
    public void validTicketIsRegisteredAndAnotherMayFollowButNotTheSameCode() throws Exception {
        Concurso concurso = contest();
        ConcursoRegistroActivity form = open(ConcursoRegistroActivity.class, concurso);
        // AB1234 and 7654321 pass the code checks. The stored codigoRegistro is both codes joined
        // and lowercased: ab12347654321.
        fill(form, "AB1234", "7654321");
        acceptLegal(form);
        AlertDialog dialog = send(form);
        List<JsonNode> stored = StandInServer.start().stored("SetParticipante");
        // The last stored entry is this send's, because earlier tests may have stored others.
        JsonNode participant = stored.get(stored.size() - 1);
        assertEquals("ab12347654321", participant.get("codigoRegistro").asText());
        assertEquals("9", participant.get("estadoId").asText());
        // monto is sent as the typed text 150, and estadoId as 9 from the spinner position.
        assertEquals("150", participant.get("monto").asText());
        assertEquals("Ana", participant.get("nombre").asText());
        assertEquals("¡Gracias, Ana! Tu ticket ab12347654321 quedó registrado en " + concurso.getTitulo(), message(dialog));

        // Ok on the thank-you dialog asks whether to register another ticket. Yes clears the codes
        // and total, keeps the personal data and leaves the form open.
        dialog = answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("¿Deseas registrar otro ticket?", message(dialog));
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        for (int field : new int[] {R.id.concurso_register_code1, R.id.concurso_register_code2, R.id.concurso_register_total}) {
            assertEquals("", ((TextView) form.findViewById(field)).getText().toString());
        }
        assertEquals("Ana", ((TextView) form.findViewById(R.id.concurso_register_name)).getText().toString());
        assertFalse(form.isFinishing());

        // The same ticket again: the server refuses it, and Ok closes the form (and the rules).
        type(form, R.id.concurso_register_total, "200");
        type(form, R.id.concurso_register_code1, "AB1234");
        type(form, R.id.concurso_register_code2, "7654321");
        // A refusal comes back as a dialog just as a success does. Its Ok finishes the form with
        // RESULT_OK and finish=true, the same result the rules test feeds in.
        dialog = send(form);
        assertEquals("El ticket ab12347654321 ya está registrado", message(dialog));
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("finish", false));

        // A form opened for another contest registers there: the server holds no contest 2.
        concurso.setIdConcurso("2");
        // The form sends the id it was opened with, 2, so the answer is the server's refusal for
        // an unknown contest.
        form = open(ConcursoRegistroActivity.class, concurso);
        fill(form, "EF9012", "7654321");
        acceptLegal(form);
        assertEquals("El concurso no existe", message(send(form)));
    }

    @Test
    public void noOtherTicketClosesTheForm() throws Exception {
        // A lowercase first code, cd5678, also passes the code check.
        ConcursoRegistroActivity form = open(ConcursoRegistroActivity.class, contest());
        fill(form, "cd5678", "1234567");
        acceptLegal(form);
        // Registered at 15:xx on the device's clock: fechaHora keeps the 24-hour hour.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved so the local hour reads 15. The offset (27 − utcHour) mod 24 −
        // 12, added to utcHour, gives 15 modulo 24. For example, utcHour 10 gives +05:00 and 10+5
        // = 15, utcHour 20 gives −05:00 and 20−5 = 15, and utcHour 0 gives −09:00, which is 15 on
        // the previous day.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (27 - utcHour) % 24 - 12)));
        AlertDialog registered;
        try {
            registered = send(form);
        } finally {
            // Restored in finally, so later tests keep the original zone even if send fails.
            TimeZone.setDefault(zone);
        }
        List<JsonNode> stored = StandInServer.start().stored("SetParticipante");
        // The pattern accepts 15 or 16 in case the hour rolls over before the timestamp is built.
        // A 12-hour clock would give 03 and fail.
        assertTrue(stored.get(stored.size() - 1).get("fechaHora").asText().matches("\\d{4}/\\d\\d/\\d\\d 1[56]:\\d\\d:\\d\\d"));
        AlertDialog another = answer(registered, DialogInterface.BUTTON_POSITIVE);
        // No to another ticket closes the form with the same finish result as the refused ticket.
        answer(another, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(form.isFinishing());
        assertEquals(RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("finish", false));
    }

    @Test
    public void legalTextsAcceptedTickTheBoxAndBackUnticksIt() throws Exception {
        Concurso concurso = contest();
        ConcursoRegistroActivity form = open(ConcursoRegistroActivity.class, concurso);
        CheckBox checkbox = form.findViewById(R.id.concurso_register_checkbox);
        // The same round runs twice on one form: accepting first ticks the box, then backing out
        // unticks it, so the box follows each result rather than staying ticked.
        for (boolean accept : new boolean[] {true, false}) {
            form.findViewById(R.id.concurso_register_legal_container).performClick();
            Intent intent = shadowOf(form).getNextStartedActivity();
            // The intent the form started is built into a real ConcursoLegalActivity, to check its
            // tabs and what its WebView loads.
            ConcursoLegalActivity legal = Robolectric.buildActivity(ConcursoLegalActivity.class, intent).setup().get();
            TabLayout tabs = legal.findViewById(R.id.tablayout);
            assertEquals("Términos y condiciones", tabs.getTabAt(0).getText());
            assertEquals("Aviso de privacidad", tabs.getTabAt(1).getText());
            WebView web = legal.findViewById(R.id.concurso_legal_web);
            // The first tab loads the contest's terminosCondiciones URL, and selecting the second
            // switches the same WebView to avisoPrivacidad.
            assertEquals(concurso.getTerminosCondiciones(), shadowOf(web).getLastLoadedUrl());
            tabs.getTabAt(1).select();
            assertEquals(concurso.getAvisoPrivacidad(), shadowOf(web).getLastLoadedUrl());
            if (accept) {
                legal.findViewById(R.id.concurso_legal_accept).performClick();
            } else {
                legal.onBackPressed();
            }
            assertTrue(legal.isFinishing());
            assertEquals(accept ? RESULT_OK : RESULT_CANCELED, shadowOf(legal).getResultCode());
            // The legal screen's own result code is fed back, so the form sees exactly what that
            // screen set.
            shadowOf(form).receiveResult(intent, shadowOf(legal).getResultCode(), null);
            assertEquals(accept, checkbox.isChecked());
        }
    }
}
