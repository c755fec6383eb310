/*
 * Exercises NewProductsActivity and NewDetailProductsActivity under Robolectric against the
 * products-new data that StandInServer serves, which the tests edit in place to cause failures.
 * Screens are read as text: texts lays out the whole window and collects the shown, non-empty
 * TextViews in tree order. row finds the innermost list row showing a text, page waits until a
 * category tab's fragment has finished loading, and nextDetail takes the detail intent the list
 * starts. The tests cover the category tabs, recreation, retry after failed requests, type-ahead
 * search and its messages, presentation grids, and the detail with its offer and combo cards.
 */
package com.alretia.farmacias.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.NewDetailProductsActivity;
import com.alretia.farmacias.activity.NewProductsActivity;
import com.alretia.farmacias.fragment.NewProductsManagerFragment;
import com.alretia.farmacias.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The new product screens: categories, type-ahead search, presentations, detail with offers. */
@RunWith(RobolectricTestRunner.class)
public class NewProductsTest {

    private ObjectNode data() {
        // This is the same mutable node the server answers from, so edits to it change the next
        // response.
        return (ObjectNode) StandInServer.start().data("products-new");
    }

    /**
     * The deep copy is taken when the test instance is built, before any test edits the data.
     * JUnit builds a new instance for each test, so each test restores its own snapshot.
     */
    private final ObjectNode original = data().deepCopy();

    @After
    public void restoreServerData() {
        // setAll puts every key of the snapshot back, which undoes removals such as categorias or
        // productos and the edits made to the productos array.
        data().setAll(original);
    }

    private static NewProductsActivity open(String query) {
        Intent intent = new Intent();
        if (query != null) intent.putExtra("QUERY", query);
        // A null query builds the activity with no intent, which shows the category tabs. A query
        // is passed as the QUERY extra, which opens the search results directly.
        return Robolectric.buildActivity(NewProductsActivity.class, query == null ? null : intent).setup().get();
    }

    /** Texts of the shown TextViews under root, in screen order (a layout pass first). */
    private static List<String> texts(View root) {
        View top = root.getRootView();
        // The whole window is measured and laid out at a fixed 1080x4000, so the list rows are
        // bound and attached before they are read.
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view skips its whole subtree, and empty TextViews are left out. A product row
        // therefore yields only its readable texts, e.g. name, price and badge.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The innermost list row (a RecyclerView's child) that shows the given text. */
    private static View row(View root, String text) {
        // texts is called only for its layout pass, and its result is dropped.
        texts(root);
        return find(root, text);
    }

    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth first and a matching child wins, so the innermost matching
                // row is returned.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        List<String> shown = new ArrayList<>();
        collect(view, shown);
        // contains compares whole strings, so row(content, "PARACETAMOL") picks the row whose text
        // is exactly PARACETAMOL and not the PARACETAMOL, CAFEÍNA row. Only a view whose parent is
        // a RecyclerView can match.
        return view.getParent() instanceof RecyclerView && shown.contains(text) ? view : null;
    }

    /** The page of the category tab at position, once its request is answered. */
    private static View page(Activity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.products_viewPager);
        // The adapter is set only after the categories arrive, so the wait comes before the
        // adapter is used.
        Looping.until(() -> pager.getAdapter() != null);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // A page counts as loaded once its view exists and products_content_progress is no longer
        // shown. An error panel counts too, which the retry tests rely on.
        Looping.until(() -> fragment.getView() != null && !fragment.getView().findViewById(R.id.products_content_progress).isShown());
        return fragment.getView();
    }

    private static String string(Activity activity, int id) {
        return activity.getString(id);
    }

    private static Intent nextDetail(Activity activity) throws Exception {
        Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The helper consumes the first started activity and fails unless that activity is the
        // detail. The product travels in the producto bundle.
        assertEquals(NewDetailProductsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void browsesCategoriesAsTabsAndListsEachCategorysProducts() throws Exception {
        NewProductsActivity activity = open(null);
        TabLayout tabs = activity.findViewById(R.id.products_tablayout);
        // The served data has four categories.
        Looping.until(() -> tabs.getTabCount() == 4);
        assertEquals("OFERTAS", tabs.getTabAt(0).getText());
        assertEquals("CUIDADO PERSONAL", tabs.getTabAt(3).getText());

        // OFERTAS lists the products with an offer or a combo, each with its name, price and badge.
        List<String> offers = texts(page(activity, 0));
        assertEquals(List.of("PARACETAMOL 500 MG 20 TABLETAS", "$25.00", "Oferta", "IBUPROFENO 400 MG 10 CÁPSULAS", "$38.00", "Combo"), offers);

        tabs.getTabAt(2).select();
        // The tab at index 2 holds one product, shown with its price and no badge.
        assertEquals(List.of("VITAMINA C 1 G 30 TABLETAS", "$89.00"), texts(page(activity, 2)));
    }

    @Test
    public void aRecreatedScreenKeepsNoPagesOfItsOldTabs() throws Exception {
        ActivityController<NewProductsActivity> screen = Robolectric.buildActivity(NewProductsActivity.class).setup();
        page(screen.get(), 0);
        // Waiting for every request before and after recreate keeps a late answer from landing on
        // the wrong screen.
        Looping.until(Looping::requestsAnswered);
        screen.recreate();   // the phone turned
        Looping.until(Looping::requestsAnswered);
        // The pages belong to the tabs' fragment, so the screen holds only that.
        List<Fragment> fragments = screen.get().getSupportFragmentManager().getFragments();
        // After recreation the activity's manager must hold only NewProductsManagerFragment, and
        // page 0 of the new screen must still show the offer price.
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof NewProductsManagerFragment);
        assertTrue(texts(page(screen.get(), 0)).contains("$25.00"));
    }

    @Test
    public void aFailedRequestOffersRetryAndRetryRepeatsIt() throws Exception {
        // With both keys removed, the categories request and the products request both fail. The
        // removed nodes are kept so they can be put back before each retry.
        JsonNode categories = data().remove("categorias");
        JsonNode products = data().remove("productos");
        NewProductsActivity activity = open(null);

        // Categories: the error dialog, whose REINTENTAR asks again.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(activity, R.string.message_error_load),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The categories are restored before REINTENTAR is clicked, so the repeated request
        // succeeds and the four tabs appear.
        data().set("categorias", categories);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TabLayout tabs = activity.findViewById(R.id.products_tablayout);
        Looping.until(() -> tabs.getTabCount() == 4);

        // A tab's products: the error panel, whose retry button asks again.
        View page = page(activity, 0);
        // The failed page shows exactly two texts: the load error and its retry button.
        assertEquals(List.of(string(activity, R.string.message_error_load), "Reintentar"), texts(page));
        data().set("productos", products);
        page.findViewById(R.id.products_btn_retry).performClick();
        Looping.until(() -> texts(page).contains("$25.00"));
    }

    @Test
    public void typeAheadListsMedicinesSupplementsAndOthers() throws Exception {
        NewProductsActivity activity = open("paracetamol");
        View content = activity.findViewById(R.id.new_products_content);
        Looping.until(() -> texts(content).contains("Medicamentos"));
        // The search results are grouped: the Medicamentos header, then Solo and Combinado
        // sections with their matching names.
        assertEquals(List.of("Medicamentos", "Solo", "PARACETAMOL", "Combinado", "PARACETAMOL, CAFEÍNA"), texts(content));

        // Typing reuses the list; the server matches without accents or case.
        SearchView search = activity.findViewById(R.id.products_search_view);
        Looping.until(Looping::requestsAnswered); // an earlier answer arriving late would replace the list
        search.setQuery("vitamína", false);
        Looping.until(() -> texts(content).contains("Suplementos"));
        assertEquals(List.of("Suplementos", "VITAMINA C 1 G 30 TABLETAS",
                "Otros relacionados", "CREMA CORPORAL ÁLOE Y VITAMINA E 400 ML"), texts(content));
    }

    @Test
    public void searchesWithoutMatchInvalidOrTooShortSayWhy() throws Exception {
        NewProductsActivity activity = open("zzzz");
        View content = activity.findViewById(R.id.new_products_content);
        String notFound = string(activity, R.string.message_search_not_found);
        Looping.until(() -> texts(content).contains(notFound));
        // zzzz matches nothing, so the not-found message is the only text left.
        assertEquals(List.of(notFound), texts(content));

        SearchView search = activity.findViewById(R.id.products_search_view);
        Looping.until(Looping::requestsAnswered);
        // *** gives the invalid-search message as the only text.
        search.setQuery("***", false);
        String invalid = string(activity, R.string.message_serach_no_valid);
        Looping.until(() -> texts(content).contains(invalid));
        assertEquals(List.of(invalid), texts(content));

        // A server error: the load error, whose retry asks again.
        Looping.until(Looping::requestsAnswered);
        // Only productos is removed here, so the paracetamol search gets the load error with
        // retry. Putting productos back before the click brings Medicamentos again.
        JsonNode products = data().remove("productos");
        search.setQuery("paracetamol", false);
        String error = string(activity, R.string.message_error_load);
        Looping.until(() -> texts(content).contains(error));
        assertEquals(List.of(error, "Reintentar"), texts(content));
        data().set("productos", products);
        content.findViewById(R.id.products_btn_retry).performClick();
        Looping.until(() -> texts(content).contains("Medicamentos"));

        Looping.until(Looping::requestsAnswered);
        // Submitting two characters shows the 3-character toast. The tab layout is looked up again
        // inside the wait because the categories screen is rebuilt.
        search.setQuery("ab", true);
        assertEquals("Ingresa 3 caracteres para iniciar tu búsqueda", ShadowToast.getTextOfLatestToast());
        // Back under 3 characters, the categories come back.
        Looping.until(() -> activity.findViewById(R.id.products_tablayout) != null
                && ((TabLayout) activity.findViewById(R.id.products_tablayout)).getTabCount() == 4);
    }

    @Test
    public void aSuggestionWithSeveralPresentationsOpensTheirGridAndOneOpensTheDetail() throws Exception {
        NewProductsActivity activity = open("paracetamol");
        View content = activity.findViewById(R.id.new_products_content);
        Looping.until(() -> texts(content).contains("Medicamentos"));

        // One product (paracetamol with caffeine): straight to its detail.
        row(content, "PARACETAMOL, CAFEÍNA").findViewById(R.id.item_medicamento_ic_search).performClick();
        Bundle single = nextDetail(activity).getBundleExtra("producto");
        assertEquals("PARACETAMOL CAFEÍNA 12 TABLETAS", single.getString("nombre"));
        assertTrue(single.getBoolean("ismedicamento"));

        // Two presentations of paracetamol: their grid.
        row(content, "PARACETAMOL").findViewById(R.id.item_medicamento_ic_search).performClick();
        // Plain PARACETAMOL has two presentations, so a grid of both appears, each with name,
        // price and badge.
        Looping.until(() -> texts(content).contains("$32.50"));
        assertEquals(List.of("PARACETAMOL 500 MG 20 TABLETAS", "$25.00", "Oferta", "PARACETAMOL 750 MG 10 TABLETAS", "$32.50", "Nuevo"),
                texts(content));
        // Tapping the 750 MG presentation opens its detail with its own price, $32.50.
        row(content, "PARACETAMOL 750 MG 10 TABLETAS").performClick();
        assertEquals("$32.50", nextDetail(activity).getBundleExtra("producto").getString("precio"));
    }

    @Test
    public void presentationsThatFailToLoadSayWhyAndRetry() throws Exception {
        NewProductsActivity activity = open("paracetamol");
        View content = activity.findViewById(R.id.new_products_content);
        Looping.until(() -> texts(content).contains("Medicamentos"));
        Looping.until(Looping::requestsAnswered);
        // A copy is kept before the array is emptied, so the grid request finds neither
        // presentation and shows the load error.
        JsonNode products = data().get("productos").deepCopy();
        data().withArray("productos").removeAll();   // both are gone by the time the grid asks

        row(content, "PARACETAMOL").findViewById(R.id.item_medicamento_ic_search).performClick();
        String error = string(activity, R.string.message_error_load);
        Looping.until(() -> texts(content).contains(error));
        // Retried, an answer the app can't read fails like a lost connection.
        ((ObjectNode) products.get(0)).put("Calificacion", "cuatro");
        data().set("productos", products);
        content.findViewById(R.id.products_btn_retry).performClick();
        String connection = string(activity, R.string.message_error_connection);
        Looping.until(() -> texts(content).contains(connection));

        // Retried with one left, but a new search replaces the list before the answer: no detail.
        data().set("productos", original.get("productos").deepCopy());
        // With one presentation left, the retry alone would open a detail. The search that follows
        // replaces the list first, so after all requests are answered no activity has been
        // started.
        data().withArray("productos").remove(1);
        content.findViewById(R.id.products_btn_retry).performClick();
        ((SearchView) activity.findViewById(R.id.products_search_view)).setQuery("vitamina", false);
        activity.getSupportFragmentManager().executePendingTransactions();
        Looping.until(Looping::requestsAnswered);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSearchTypedWhileTheOffersRetryIsQuietWhenTheyFail() throws Exception {
        // Without productos the offers request fails. The test passes if the retried request's
        // error, arriving after the search has replaced the tabs, raises nothing.
        data().remove("productos");   // the offers request gets a server error
        NewProductsActivity activity = open(null);
        View page = page(activity, 0);
        Looping.until(Looping::requestsAnswered);
        page.findViewById(R.id.products_btn_retry).performClick();
        // The search replaces the tabs before the retried request's error comes back.
        ((SearchView) activity.findViewById(R.id.products_search_view)).setQuery("paracetamol", false);
        activity.getSupportFragmentManager().executePendingTransactions();
        Looping.until(Looping::requestsAnswered);
    }

    @Test
    public void severalIdsOfWhichOneIsLeftOpenItsDetailAsAMedicine() throws Exception {
        NewProductsActivity activity = open("paracetamol");
        View content = activity.findViewById(R.id.new_products_content);
        Looping.until(() -> texts(content).contains("Medicamentos"));
        // With one of the two presentations removed, the grid request returns a single product, so
        // the detail opens at once and is marked as a medicine.
        data().withArray("productos").remove(1);   // 1002 is gone by the time the grid asks

        row(content, "PARACETAMOL").findViewById(R.id.item_medicamento_ic_search).performClick();
        Bundle product = nextDetail(activity).getBundleExtra("producto");
        assertEquals("PARACETAMOL 500 MG 20 TABLETAS", product.getString("nombre"));
        assertTrue(product.getBoolean("ismedicamento"));
    }

    /** Opens the detail of the product at index of the OFERTAS tab, as a tap on it does. */
    private NewDetailProductsActivity detailFromOffers(int index) throws Exception {
        NewProductsActivity products = open(null);
        RecyclerView list = page(products, 0).findViewById(R.id.recycler_products);
        // The offers list is laid out first so findViewHolderForAdapterPosition finds the row at
        // index. Index 0 is the offer product and index 1 the combo one.
        texts(list);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // The detail activity is built from the very intent the tap started, bundle included.
        return Robolectric.buildActivity(NewDetailProductsActivity.class, nextDetail(products)).setup().get();
    }

    @Test
    public void theDetailShowsTheProductAndItsOfferCard() throws Exception {
        NewDetailProductsActivity detail = detailFromOffers(0);
        View screen = detail.findViewById(android.R.id.content);
        ViewPager images = detail.findViewById(R.id.products_detail_view_pager);
        // The offer product has two images, so both the pager and its indicator have two entries,
        // and the rating view is hidden.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.products_detail_indicator)).getChildCount());
        assertFalse(detail.findViewById(R.id.products_detail_rate).isShown());

        String offer = "Para conocer el precio de esta oferta visita ";
        // The offer card arrives after the product's texts, so the wait is for a fifth text that
        // starts with the offer sentence. The first four texts are name, price, presentation and
        // ingredients.
        Looping.until(() -> texts(screen).size() == 5 && texts(screen).get(4).startsWith(offer));
        assertEquals(List.of("PARACETAMOL 500 MG 20 TABLETAS", "$25.00", "Presentación: Caja con 20 tabletas",
                "Ingredientes: PARACETAMOL 500 mg "), texts(screen).subList(0, 4));
    }

    @Test
    public void aComboProductShowsItsComboCard() throws Exception {
        // Index 1 of OFERTAS is the product with the Combo badge. Its card is expected to name
        // COMBO DOLOR MUSCULAR and list two images.
        NewDetailProductsActivity detail = detailFromOffers(1);
        View screen = detail.findViewById(android.R.id.content);
        String combo = "Para conocer el precio de este combo visita ";
        Looping.until(() -> texts(screen).stream().anyMatch(text -> text.startsWith(combo)));
        assertTrue(texts(screen).contains("COMBO DOLOR MUSCULAR"));
        RecyclerView images = detail.findViewById(R.id.ofertas_combos_list_item_combo_list);
        assertEquals(2, images.getAdapter().getItemCount());
    }
}
