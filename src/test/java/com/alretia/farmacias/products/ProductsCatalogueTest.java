/*
 * Robolectric tests of the products screen. Each test builds ProductsActivity, waits on
 * Looping.until for loads to settle, then drives the tabs, the search box, pull-to-refresh and the
 * list rows as a user would, and checks the list adapter's contents. The instance helpers share
 * the activity field that open() sets, so open() runs first in every test that uses them. Detail
 * checks build ProductsDetailActivity from the intent that a tapped row recorded. One test drives
 * ComboAdapter alone, binding rows by hand.
 */
package com.alretia.farmacias.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretia.farmacias.Looping;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.ProductsActivity;
import com.alretia.farmacias.activity.ProductsDetailActivity;
import com.alretia.farmacias.adapter.ComboAdapter;
import com.alretia.farmacias.adapter.ProductsAdapter;
import com.alretia.farmacias.model.Combo;
import com.alretia.farmacias.model.Producto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ProductsActivity and ProductsFragment against the stand-in's products-catalogue.json. */
@RunWith(RobolectricTestRunner.class)
public class ProductsCatalogueTest {

    /**
     * Set by open(). Every non-static helper reads it, directly or through list(), so tests call
     * open() before any of them.
     */
    private ProductsActivity activity;

    /** Opens the screen and waits for its tabs and the OFERTAS tab's products. */
    private void open() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the wait begins.
        activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // The conditions are checked left to right, so names() only runs once the tabs exist and
        // list() is non-null. Five names means the first tab's products have arrived.
        Looping.until(() -> tabs().getTabCount() > 0 && list() != null && names().size() == 5);
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.tablayout);
    }

    private RecyclerView list() {
        // The list sits inside products_content, so this returns null until that container is
        // present. The waits can therefore poll without throwing.
        View content = activity.findViewById(R.id.products_content);
        return content == null ? null : content.findViewById(R.id.products_list);
    }

    private SearchView searchView() {
        return activity.findViewById(R.id.products_search_view);
    }

    /** The names the list shows. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // This reads the adapter's backing list, not the laid-out rows, so rows scrolled off
        // screen still count.
        for (Producto producto : ((ProductsAdapter) list().getAdapter()).getProductos()) {
            names.add(producto.getNombre());
        }
        return names;
    }

    private void waitForNames(String... expected) throws Exception {
        // With no arguments, this waits for an empty list, as the no-match searches need.
        Looping.until(() -> list() != null && names().equals(Arrays.asList(expected)));
    }

    private void showTab(int position) throws Exception {
        tabs().getTabAt(position).select();
        Looping.until(() -> true);
    }

    private DialogFragment subcategorias() {
        // Null unless the subcategory chooser is showing. The test polls for that null after
        // cancelling.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SubcategoriasDialog");
    }

    @Test
    public void categoriesAreTabsAndASubcategoryChoiceReloadsTheList() throws Exception {
        open();
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            tabNames.add(tabs().getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("OFERTAS", "MEDICAMENTOS", "VITAMINAS", "CUIDADO PERSONAL"), tabNames);
        // OFERTAS: the products on offer or in a combo.
        assertEquals(Arrays.asList("PARACETAMOL 500 MG 20 TAB", "IBUPROFENO 400 MG 10 TAB",
                "CIPROFLOXACINO 500 MG 8 TAB", "GEL ANTIBACTERIAL 250 ML", "VITAMINA C 60 TAB"), names());

        // Cancelling the chooser goes back to the previous tab.
        showTab(1);
        // Cancelling the Dialog itself, not pressing one of its buttons, must both remove the
        // fragment and reselect tab 0.
        subcategorias().getDialog().cancel();
        Looping.until(() -> subcategorias() == null);
        assertEquals(0, tabs().getSelectedTabPosition());

        showTab(1);
        View chooser = subcategorias().getView();
        // The subcategories come as the picker's displayed values. The antibiotic rows expected
        // after accepting show that value 1 selects the second name.
        NumberPicker picker = chooser.findViewById(R.id.number_picker);
        assertEquals(Arrays.asList("ANALGÉSICOS", "ANTIBIÓTICOS"), Arrays.asList(picker.getDisplayedValues()));
        picker.setValue(1);
        chooser.findViewById(R.id.subcategorias_aceptar).performClick();
        waitForNames("AMOXICILINA 500 MG 12 CAP", "CIPROFLOXACINO 500 MG 8 TAB");
    }

    @Test
    public void listFiltersSearchesRefreshesAndPages() throws Exception {
        open();
        showTab(2);
        // VITAMINAS has 33 products, and the first page brings 30 of them.
        Looping.until(() -> names().size() == 30);
        // The laid-out row count is remembered, so later waits can tell that the rows are back on
        // screen and not only in the adapter.
        int shown = list().getChildCount();

        // A word no row has empties the list; clearing the box shows the rows again.
        searchView().setQuery("xyz", false);
        // submit is false, so the text only filters the rows already loaded.
        waitForNames();
        searchView().setQuery("", false);
        Looping.until(() -> names().size() == 30 && list().getChildCount() == shown);

        // Typing filters the loaded rows; accents and signs are dropped from the text.
        searchView().setQuery("ómega!", false);
        waitForNames("OMEGA 3 60 TAB");
        // The box itself is rewritten to the stripped text, not only the filter that uses it.
        assertEquals("omega", searchView().getQuery().toString());

        // Submitting searches the category on the server, which has a row page 1 lacks.
        searchView().setQuery("zinc", true);
        waitForNames("ZINC 60 TAB", "ZINC 30 CAP");
        // A word the server doesn't know: nothing, said in a dialog.
        searchView().setQuery("xyz", true);
        // The check needs both the dialog and the emptied list.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && names().isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Pulling the list down clears the search and reloads page 1, on screen.
        pull(activity.findViewById(R.id.products_pull_to_refresh));
        Looping.until(() -> names().size() == 30 && list().getChildCount() == shown);
        assertEquals("", searchView().getQuery().toString());

        // The end of the list brings page 2 of 33 vitamins.
        list().scrollToPosition(29);
        // Scrolling to position 29, the last of the 30 loaded rows, brings the next page: 30 + 3 =
        // 33.
        Looping.until(() -> names().size() == 33);
    }

    @Test
    public void shortSearchIsRefusedAndNoMatchSaysSo() throws Exception {
        open();
        // "ab" is two characters, under the minimum of three. The toast is asserted with no wait,
        // so the refusal happens during setQuery.
        searchView().setQuery("ab", true);
        assertEquals("La cadena debe tener 3 o más caracteres.", ShadowToast.getTextOfLatestToast());

        searchView().setQuery("zzzz", true);
        // This waits until a dialog is showing and has the platform's AlertDialog message view,
        // which is read next.
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No encontramos tu producto. Intenta de nuevo", message.getText().toString());
    }

    /** Taps the product's row and opens the detail it starts. */
    private ProductsDetailActivity detailOf(String name) {
        // The adapter index gives the row's position. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, so the product must be on screen.
        list().findViewHolderForAdapterPosition(names().indexOf(name)).itemView.performClick();
        // Robolectric records started activities instead of launching them, so the detail is built
        // by hand from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductsDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProductsDetailActivity.class, started).setup().get();
    }

    /** The detail's only offer or combo card, once loaded. */
    private static View card(ProductsDetailActivity detail) throws Exception {
        RecyclerView ofertas = detail.findViewById(R.id.products_detail_ofertas);
        // This waits for exactly one card. A product with more than one offer or combo would never
        // satisfy it.
        Looping.until(() -> ofertas.getChildCount() == 1);
        return ofertas.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAProductOpensItsDetailWithItsCombo() throws Exception {
        open();
        ProductsDetailActivity detail = detailOf("IBUPROFENO 400 MG 10 TAB");
        assertEquals("IBUPROFENO 400 MG 10 TAB", text(detail.getWindow().getDecorView(), R.id.products_detail_name));
        assertEquals("$32.50", text(detail.getWindow().getDecorView(), R.id.products_detail_price));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.products_detail_view_pager)).getAdapter().getCount());

        View card = card(detail);
        // A combo message has nothing before the x, while an offer message starts with its
        // quantity, as "2 x 25.0" below shows.
        assertEquals("x 80.0 \n Ahorras $15.50", text(card, R.id.ofertas_combos_list_item_message));
        // The combo strip: the product itself, then the two products it comes with.
        RecyclerView combo = card.findViewById(R.id.ofertas_combos_list_item_combo_list);
        List<String> comboNames = new ArrayList<>();
        // Only the strip's laid-out children are read, so all three items must be on screen.
        for (int i = 0; i < combo.getChildCount(); i++) {
            comboNames.add(text(combo.getChildAt(i), R.id.combo_list_item_name));
        }
        assertEquals(Arrays.asList("IBUPROFENO 400 MG 10 TAB", "PARACETAMOL 500 MG 20 TAB", "VITAMINA C 60 TAB"), comboNames);

        // An offer: quantity, price and saving, without a strip.
        card = card(detailOf("PARACETAMOL 500 MG 20 TAB"));
        assertEquals("2 x 25.0 \n Ahorras $25.00", text(card, R.id.ofertas_combos_list_item_message));
        // GONE, not INVISIBLE, means the hidden strip takes no space in the card.
        assertEquals(View.GONE, card.findViewById(R.id.ofertas_combos_list_item_combo_list).getVisibility());
    }

    @Test
    public void aComboProductWithoutImageShowsNoneInARecycledRow() {
        // No activity is involved: the view holder is created and bound by hand.
        ComboAdapter adapter = new ComboAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(new ArrayList<>(Arrays.asList(new Combo("res:/1", "A"), new Combo(null, "B"))));
        ComboAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);   // the same row, recycled for a product without an image
        // Binding item B must replace the controller that A set. Otherwise the recycled row would
        // still show res:/1.
        assertFalse(String.valueOf(holder.image.getController()).contains("res:/1"));
    }

    /** A finger drags the view down from its top and lets go. */
    private static void pull(View view) {
        // All events share one down time, as one gesture needs, and their event times are 50 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        // Going from y 10 to y 400 is a 390-pixel drag downward. The second 400 is where the
        // finger lifts.
        float[] ys = {10, 60, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Coordinates are relative to the view, x stays at 50, and the last argument is the
            // meta state, here none.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }
}
