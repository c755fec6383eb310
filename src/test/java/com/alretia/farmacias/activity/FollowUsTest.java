/*
 * Robolectric tests for the follow-us screen, its contact form, the legal notice and the
 * augmented-reality tutorial. Each test builds an activity, clicks views found by id and checks
 * the intents it starts, the dialogs and toasts it shows and, for the form, the request bodies
 * StandInServer records. StandInServer.start() is called wherever the server is needed, and the
 * handlers, served data sets and stored bodies are read through it. Looping.until blocks until
 * asynchronous work has produced a given state, so assertions never run ahead of a pending
 * request.
 */
package com.alretia.farmacias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowUsTest {

    @Test
    public void socialButtonsOpenTheAppWhenInstalledElseTheWebAndContactoTheForm() {
        FollowUsActivity screen = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
        // Each row holds a package name, the URI expected when that package is installed and the
        // web URL expected otherwise; rows match the buttons array by index. The YouTube and
        // Instagram rows use the same URI both ways, so for them only the FLAG_ACTIVITY_NEW_TASK
        // check tells the two branches apart.
        String[][] networks = {
                {"com.facebook.katana", "fb://facewebmodal/f?href=https://facebook.com/ExamplePharmacy", "https://facebook.com/ExamplePharmacy"},
                {"com.twitter.android", "twitter://user?user_id=100000001", "https://twitter.com/examplepharmacy"},
                {"com.google.android.youtube", "http://www.youtube.com/user/examplepharmacy", "http://www.youtube.com/user/examplepharmacy"},
                {"com.instagram.android", "http://instagram.com/_u/examplepharmacy", "http://instagram.com/_u/examplepharmacy"}};
        int[] buttons = {R.id.facebook, R.id.twitter, R.id.youtube, R.id.instagram};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once and the following read sees only the next click.
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(networks[i][2], web.getDataString());
            // Masking with FLAG_ACTIVITY_NEW_TASK isolates that one bit, so other flags on the
            // intent do not affect the check.
            assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageInfo app = new PackageInfo();
            app.packageName = networks[i][0];
            // Registering the package in the shadow package manager makes the same button take its
            // in-app branch. The package stays installed for the rest of the loop, and each row
            // names a different package, so later rows still start without their app.
            shadowOf(screen.getPackageManager()).installPackage(app);
            screen.findViewById(buttons[i]).performClick();
            Intent inApp = shadowOf(screen).getNextStartedActivity();
            assertEquals(networks[i][1], inApp.getDataString());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, inApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        screen.findViewById(R.id.contacto).performClick();
        assertEquals(FollowUsContactActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the text of a form field by id; the cast requires the view to be a TextView or a
     * subclass of it.
     */
    private static void type(FollowUsContactActivity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    @Test
    public void contactFormRetriesTheFailedStatesShowsTheFirstFailedCheckThenSendsTheComment() throws Exception {
        // The state list fails once: "Reintentar" asks for it again.
        StandInServer.WebService[] states = new StandInServer.WebService[1];
        // The one-element array lets the lambda reach the value that register returns. On a call,
        // the handler registers that value back under GetEstados and then throws a 500 Refusal, so
        // the first state request fails and the next one is answered by what was registered back.
        states[0] = StandInServer.start().register("GetEstados", body -> {
            StandInServer.start().register("GetEstados", states[0]);
            throw new StandInServer.Refusal(500, "Sin servicio");
        });
        FollowUsContactActivity form = Robolectric.buildActivity(FollowUsContactActivity.class).setup().get();
        // Waits for the error dialog raised by the failed state request.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        form.findViewById(R.id.enviar).performClick(); // no states yet: nothing is sent, nothing breaks
        Button retry = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Reintentar", retry.getText().toString());
        retry.performClick();
        Spinner asuntos = form.findViewById(R.id.static_asunto);
        Spinner estados = form.findViewById(R.id.static_estado);
        // The state adapter is set only once the retried request answers.
        Looping.until(() -> estados.getAdapter() != null);
        JsonNode places = StandInServer.start().data("places").get("estados");
        // Position 0 holds the prompt and each state follows it, so the count is places.size() + 1
        // and the state at index 1 of the data sits at adapter position 2.
        assertEquals(places.size() + 1, estados.getAdapter().getCount());
        assertEquals("Selecciona un Estado", estados.getAdapter().getItem(0));
        assertEquals(places.get(1).get("estado").asText(), estados.getAdapter().getItem(2));
        assertEquals("Selecciona una categoría", asuntos.getAdapter().getItem(0));

        form.findViewById(R.id.legal_text_view).performClick();
        assertEquals(LegalActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Each message, then what the user mends before sending again.
        Object[][] checks = {
                {"Selecciona una categoría", (Runnable) () -> asuntos.setSelection(2)},
                {"Ingresa el asunto", (Runnable) () -> type(form, R.id.asunto, "Surtido")},
                {"Ingresa el nombre", (Runnable) () -> type(form, R.id.nombre, "Luis")},
                {"Ingresa un número telefónico", (Runnable) () -> type(form, R.id.telefono, "55 1234")},
                {form.getString(R.string.concursos_register_invalid_phone), (Runnable) () -> type(form, R.id.telefono, "5512345678")},
                {"Ingresa una dirección de correo electrónico", (Runnable) () -> type(form, R.id.email, "luis@")},
                {"Ingresa una dirección de correo electrónico válida", (Runnable) () -> type(form, R.id.email, "luis@correo.example")},
                {"Selecciona un Estado", (Runnable) () -> estados.setSelection(2)},
                {"Ingresa tu comentario", (Runnable) () -> type(form, R.id.comment, "Falta un medicamento")},
                {"Para continuar, acepta los Términos y Condiciones", (Runnable) () -> ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true)}};
        // The size is taken before the loop so that the check after it proves no failed check sent
        // anything. The same list is read again after the send, so it picks up bodies stored
        // later.
        List<JsonNode> stored = StandInServer.start().stored("SetComentario");
        int sent = stored.size();
        // Each click must fail on the first field still invalid, so the fixes follow the form's
        // check order. For example "55 1234" fills the phone and passes the empty-phone check but
        // fails the invalid-phone one, and "luis@" passes the empty-email check but not the
        // valid-email one.
        for (Object[] check : checks) {
            form.findViewById(R.id.enviar).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(check[0], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The dialog is dismissed and the main looper idled before the fix, so the next
            // click's dialog is the latest one when it is read.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((Runnable) check[1]).run();
        }
        assertEquals(sent, stored.size());

        form.findViewById(R.id.enviar).performClick();
        // The form finishes itself once the comment has been sent, so this wait also waits for the
        // send.
        Looping.until(form::isFinishing);
        JsonNode comment = stored.get(stored.size() - 1);
        // Spinner position 2 was chosen for the category, and it is sent as idAsunto "2". The
        // subject is sent with the prefix "App Móvil: ", and the state id comes from places index
        // 1, which is spinner position 2.
        assertEquals("2", comment.get("idAsunto").asText());
        assertEquals("App Móvil: Surtido", comment.get("asunto").asText());
        assertEquals(places.get(1).get("idEstado").asText(), comment.get("idEstado").asText());
        assertEquals("Falta un medicamento", comment.get("comentarios").asText());
        assertEquals("Gracias, Luis. Recibimos tu comentario (Queja) y te responderemos en luis@correo.example",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalNoticeLoadsTheServersPrivacyPage() throws Exception {
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        // Reads the URL the WebView last loaded, then fetches that URL over a real HTTP
        // connection. The test passes only if the host answers 200 and the UTF-8 body contains the
        // heading.
        String url = shadowOf((WebView) legal.findViewById(R.id.legal_information)).getLastLoadedUrl();
        assertEquals("https://pharmacy.example/aviso_de_privacidad.html", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Aviso de privacidad</h1>"));
        }
    }

    @Test
    public void augmentedRealityTutorialPagesThreeStepsAndStartsThePlayer() {
        RealidadAumentadaActivity tutorial = Robolectric.buildActivity(RealidadAumentadaActivity.class).setup().get();
        assertEquals(tutorial.getString(R.string.home_section_vr), ((TextView) tutorial.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager pager = tutorial.findViewById(R.id.realidad_aumentada_carrusel);
        // Three pages in the adapter must be matched by three indicator views.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) tutorial.findViewById(R.id.realidad_aumentada_indicador)).getChildCount());
        int[][] pages = {
                {R.string.realidad_aumentada_tutorial_encabezado_1, R.drawable.tutorial_vr1, R.string.realidad_aumentada_tutorial_1},
                {R.string.realidad_aumentada_tutorial_encabezado_2, R.drawable.tutorial_vr2, R.string.realidad_aumentada_tutorial_2},
                {R.string.realidad_aumentada_tutorial_encabezado_3, R.drawable.tutorial_vr3, R.string.realidad_aumentada_tutorial_3}};
        for (int i = 0; i < pages.length; i++) {
            // Jumps to the page without smooth scrolling and idles the main looper, so the pager
            // has laid the page out before its children are searched.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = null;
            // Pager children are not taken to be in page order, so the page is the child whose
            // title equals the expected heading. If no title matches, page stays null and the
            // findViewById below throws.
            for (int c = 0; c < pager.getChildCount(); c++) {
                TextView titulo = pager.getChildAt(c).findViewById(R.id.realidad_aumentada_item_titulo);
                page = titulo.getText().toString().equals(tutorial.getString(pages[i][0])) ? pager.getChildAt(c) : page;
            }
            ImageView imagen = page.findViewById(R.id.realidad_aumentada_item_imagen);
            // getCreatedFromResId gives the drawable resource the image was loaded from, so it can
            // be compared with the page's expected resource id.
            assertEquals(pages[i][1], shadowOf(imagen.getDrawable()).getCreatedFromResId());
            assertEquals(tutorial.getString(pages[i][2]), ((TextView) page.findViewById(R.id.realidad_aumentada_item_descripcion)).getText().toString());
        }
        tutorial.findViewById(R.id.realidad_aumentada_iniciar).performClick();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
