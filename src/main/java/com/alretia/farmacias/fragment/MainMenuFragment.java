/*
 * Shows the home menu: section tiles open their screens, and search text goes to the product list.
 * Search text can be typed or returned by the scanner screen. The fragment also fetches the
 * current contests and shows the first one as a bottom banner. onCreateView binds the clicks,
 * starts the contest request and may show the scanner tooltip. The request's result arrives in
 * onResponse, which may open the contest at once when the shouldOpenConcurso argument was set.
 * Between onResume and onPause the fragment listens for SorteoActualizadoEvent and fetches the
 * contests again. Search-field focus changes are forwarded to the host through OnFocusSearchView.
 */
package com.alretia.farmacias.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.ConcursoActivity;
import com.alretia.farmacias.activity.FollowUsActivity;
import com.alretia.farmacias.activity.HomeActivity;
import com.alretia.farmacias.activity.LocationsActivity;
import com.alretia.farmacias.activity.NewProductsActivity;
import com.alretia.farmacias.activity.ProductsScanActivity;
import com.alretia.farmacias.activity.PublicationsActivity;
import com.alretia.farmacias.activity.RealidadAumentadaActivity;
import com.alretia.farmacias.activity.RemindersActivity;
import com.alretia.farmacias.base.ReceiverFragment;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.dialog.TutorialDialog;
import com.alretia.farmacias.model.Concurso;
import com.alretia.farmacias.model.ConcursosWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.notification.SorteoActualizadoEvent;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainMenuFragment extends ReceiverFragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Callback the host activity implements to learn when the search field gains or loses focus.
     */
    public interface OnFocusSearchView{
        void OnFocus(boolean focus);
    }


    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_SHOULD_OPEN_CONCURSO = "KEY_SHOULD_OPEN_CONCURSO";
    /**
     * Request code used by both scanner launches and checked in onActivityResult.
     */
    public final int RECOGNIZED_TEXT_REQUEST = 0;

    public SearchView mSearchView;
    /**
     * When true, the next non-empty contest response opens the contest screen by clicking the
     * banner. It is cleared when used, on request error and on a sorteo update, so it fires at
     * most once.
     */
    public boolean shouldOpenConcurso = false;

    /**
     * First contest of the latest non-empty response, sent to ConcursoActivity when the banner is
     * tapped; null until such a response arrives.
     */
    Concurso mConcurso;

    /**
     * Assigned only when attached to HomeActivity, and cleared in onDetach.
     */
    private OnFocusSearchView onFocusSearchView;

    /**
     * Set whenever the scanner screen is started in tutorial mode.
     */
    private boolean mIsTutorial;

    /**
     * Stores the flag in the arguments Bundle, so it is kept when the fragment is recreated and
     * onCreate can read it back.
     */
    public static MainMenuFragment newInstance(boolean shouldOpenConcurso) {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOULD_OPEN_CONCURSO, shouldOpenConcurso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key both give false.
        shouldOpenConcurso = getArguments() != null && getArguments().getBoolean(KEY_SHOULD_OPEN_CONCURSO, false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is made only for HomeActivity, so that activity must implement
        // OnFocusSearchView.
        if (context instanceof HomeActivity) {
            onFocusSearchView = (OnFocusSearchView) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Installed here rather than earlier because mSearchView is assigned in onCreateView,
        // which runs before onStart.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocusSearchView.OnFocus(hasFocus);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFocusSearchView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in fragmentView because onActivityResult, onResponse,
        // collapseSearchInformation and the tooltip all look views up in it later.
        fragmentView = inflater.inflate(R.layout.main_menu_fragment, container, false);
        fragmentView.findViewById(R.id.main_menu_collapse_arrow).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_products).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_locations).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_news).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_simitips).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_reminders).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_follow_us).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_find_out).setOnClickListener(this);
        fragmentView.findViewById(R.id.main_menu_section_vr).setOnClickListener(this);
        fragmentView.findViewById(R.id.product_scanner).setOnClickListener(this);
        mSearchView = (SearchView) fragmentView.findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(this);
        // A new contest request starts each time the view is created; its result comes back
        // through onResponse or onError.
        makeConcursosRequest();
        showTutorial();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so onSorteoActualizado runs only while the fragment
        // is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSorteoActualizado(SorteoActualizadoEvent event){
        // A refresh caused by an update must not auto-open the contest screen.
        shouldOpenConcurso = false;
        makeConcursosRequest();
    }
    @Override
    public void onClick(View v) {
        Intent i;
        // The main_menu_concurso case is the banner image; its click listener is attached in
        // onResponse.
        switch (v.getId()) {
            case R.id.main_menu_collapse_arrow:
                collapseSearchInformation();
                break;
            case R.id.main_menu_section_products:
                startActivity(new Intent(getContext(), NewProductsActivity.class));
                break;
            case R.id.main_menu_section_locations:
                startActivity(new Intent(getContext(), LocationsActivity.class));
                break;
            case R.id.main_menu_section_news:
                i = new Intent(getContext(), PublicationsActivity.class);
                i.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.NEWS_TYPE);
                startActivity(i);
                break;
            case R.id.main_menu_section_simitips:
                i = new Intent(getContext(), PublicationsActivity.class);
                i.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.SIMITIPS_TYPE);
                startActivity(i);
                break;
            case R.id.main_menu_section_reminders:
                startActivity(new Intent(getContext(), RemindersActivity.class));
                break;
            case R.id.main_menu_section_follow_us:
                startActivity(new Intent(getContext(), FollowUsActivity.class));
                break;
            case R.id.main_menu_section_find_out:
                i = new Intent(getContext(), PublicationsActivity.class);
                i.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.FIND_OUT_TYPE);
                startActivity(i);
                break;
            case R.id.main_menu_section_vr:
                startActivity(new Intent(getContext(), RealidadAumentadaActivity.class ));
                break;
            case R.id.product_scanner:
                i = new Intent(getContext(), ProductsScanActivity.class);
                // On the first scanner launch the tutorial extra is added and the preference is
                // saved before launching, so later taps open the scanner normally.
                SharedPreferences sharedPref = getActivity().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE);
                if(!sharedPref.getBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", false)){
                    i.putExtra("IS_TUTORIAL", true);
                    mIsTutorial = true;
                    sharedPref.edit().putBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", true).apply();
                }
                startActivityForResult(i,RECOGNIZED_TEXT_REQUEST);

                break;
            case R.id.main_menu_concurso:
                i = new Intent(getContext(), ConcursoActivity.class);
                i.putExtra("CONCURSO_KEY", mConcurso);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent, for example when the scanner is closed without a result, is
        // ignored.
        if(requestCode == RECOGNIZED_TEXT_REQUEST && data != null ){
            // A RESTART extra relaunches the scanner in tutorial mode with the same request code,
            // so its result returns here again.
            if(data.getBooleanExtra("RESTART", false)){
                Intent i = new Intent(getContext(), ProductsScanActivity.class);
                i.putExtra("IS_TUTORIAL", true);
                mIsTutorial = true;
                startActivityForResult(i,RECOGNIZED_TEXT_REQUEST);
            }else {
                SearchView sv = (SearchView) fragmentView.findViewById(R.id.search_view);
                // Missing text becomes an empty string. setQuery with submit true calls
                // onQueryTextSubmit, where an empty or short text only shows the toast.
                String text =  data.getStringExtra("RECOGNIZED_TEXT") != null ? data.getStringExtra("RECOGNIZED_TEXT"):"";
                sv.setQuery(text, true);
            }

        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Example: "ab" shows the toast and stays; "abc" opens NewProductsActivity with the QUERY
        // extra. Returning true marks the submit as handled.
        if (query.length() < 3) {
            Toast.makeText(getContext(), "Ingresa 3 caracteres para iniciar tu búsqueda", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getContext(), NewProductsActivity.class);
            intent.putExtra("QUERY", query);
            // The field is cleared without submitting (false) before leaving, so the menu shows an
            // empty search on return.
            mSearchView.setQuery("", false);

            startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Si el Query pasa de 100 caracteres se recorta (desde 0, hasta 99)
        if(newText.length() > 100){
            // setQuery raises onQueryTextChange again with 100 characters, which passes the check;
            // a 105-character paste keeps its first 100.
            mSearchView.setQuery(newText.substring(0,100),false);
        }

        return true;
    }

    /**
     * Called from the collapse arrow and whenever a contest banner is shown, to make room for it.
     */
    public void collapseSearchInformation() {
        // Se oculta toda la vista expandida del main menu
        fragmentView.findViewById(R.id.main_menu_collapse_search_information).setVisibility(View.GONE);
        // Se cambia el hint del SeachView para que sea breve
        ((SearchView) fragmentView.findViewById(R.id.search_view)).setQueryHint(getString(R.string.main_menu_search_collapsed_query_hint));
    }

    public void makeConcursosRequest() {
        HashMap<String, String> jsonKeys = new HashMap<>();
        // Security attributes go into the map before it is turned into the JSON request body.
        SecurityUtil.addSecurityAttributes(jsonKeys);
        // The fragment is passed as the callback target. ConcursosWrapper is given as the payload
        // class, which onResponse checks for.
        Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, "", ConcursosWrapper.class);
        receiver.execute(
                "https://service-host.example/WebServices/GetConcursos",
                true,
                new JSONObject(jsonKeys).toString()
        );
        // Tracked in the inherited receiverArrayList with any other requests this fragment
        // started.
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object response) {
        // Any response that is not a Response carrying a ConcursosWrapper is ignored, and the
        // banner is left as it was.
        if(response != null && response instanceof Response) {
            Response resp = (Response) response;
            if(resp.getData() instanceof ConcursosWrapper) {
                ArrayList<Concurso> concursos = ((ConcursosWrapper) resp.getData()).getConcursos();
                if(!concursos.isEmpty()) {
                    // Only the first contest is shown, even when several are returned.
                    mConcurso = concursos.get(0);
                    collapseSearchInformation();
                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    display.getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    // Height keeps a width-to-height ratio of 4.26: a 1080 px wide screen gives
                    // 1080 / 4.26 ≈ 253.5, cast to a 253 px banner.
                    float bannerHeight = width / 4.26f;
                    View view =fragmentView.findViewById(R.id.main_menu_concurso_container);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)bannerHeight);
                    // Pins the banner to the bottom of its RelativeLayout parent.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    SimpleDraweeView image = ((SimpleDraweeView) fragmentView.findViewById(R.id.main_menu_concurso));
                    image.setImageURI(mConcurso.getImagenEncabezado());
                    // Taps go to the main_menu_concurso case of onClick, which sends mConcurso to
                    // ConcursoActivity.
                    image.setOnClickListener(this);
                    fragmentView.findViewById(R.id.main_menu_concurso_container).setVisibility(View.VISIBLE);
                    // The flag is cleared before performClick, so a later response cannot open the
                    // contest again; the click uses the mConcurso set just above.
                    if(shouldOpenConcurso) {
                        shouldOpenConcurso = false;
                        image.performClick();
                    }
                } else {
                    // An empty list hides the banner, for example after an update leaves no
                    // contests.
                    fragmentView.findViewById(R.id.main_menu_concurso_container).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Lets the host drop search focus; the focus listener then reports false to the host.
     */
    public void clerFocus() {
        mSearchView.clearFocus();
    }



    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // A failed request cancels any pending auto-open, so a later successful refresh will not
        // open the contest screen.
        shouldOpenConcurso = false;
    }

    public void showTutorial() {

            final SharedPreferences preferences = (getContext().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE));
            // The counter rises by one on each tooltip dismissal. Values 0, 1 and 2 let the
            // tooltip show; after the third dismissal it is 3 and this returns early.
            int contadorTutorial = preferences.getInt( "contadorTutorial", 0);
            if(contadorTutorial > 2){
                return;
            }
        // Also gated by TutorialDialog.showToturial for the current activity.
        if (TutorialDialog.showToturial(getActivity())) {
                ((LinearLayout) fragmentView.findViewById(R.id.main_menu_header)).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left its activity, or the activity may be
                        // finishing, before the posted task runs.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            final SimpleTooltip tooltip = (new SimpleTooltip.Builder(getContext())
                                    .anchorView(fragmentView.findViewById(R.id.product_scanner))
                                    .showArrow(false)
                                    .gravity(Gravity.BOTTOM)
                                    .backgroundColor(Color.WHITE)
                                    .arrowColor(Color.WHITE)
                                    .textColor(ActivityCompat.getColor(getContext(), R.color.farmaciasBlueColor))
                                    .animated(true)
                                    .contentView(R.layout.tutorial_tooltip, R.id.text)
                                    .transparentOverlay(false)
                                    .focusable(true)
                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                        @Override
                                        public void onDismiss(SimpleTooltip tooltip) {
                                            // Reads the counter again at dismissal time rather
                                            // than reusing the value read before showing.
                                            int contadorTutorial = preferences.getInt("contadorTutorial", 0) + 1;
                                            preferences.edit().putInt("contadorTutorial", contadorTutorial).apply();
                                            tooltip.dismiss();
                                        }
                                    })
                                    .build());
                            // The "never show" button dismisses the tooltip, which also raises the
                            // counter through the dismiss listener. It then stores
                            // PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY as false, a key this class
                            // does not read.
                            tooltip.findViewById(R.id.main_menu_never_show).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tooltip.isShowing()) {
                                        tooltip.dismiss();
                                    }
                                    getContext().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("PREFERENCES_MAIN_MENU_SHOW_TUTORIAL_KEY", false).apply();
                                }
                            });
                            tooltip.show();
                        }
                    }
                });
            }
    }
}
