/*
 * Fetches suggestions for a search word from a remote service, groups them into titled sections
 * and shows them in a RecyclerView, or shows an error panel with a retry button. The word reaches
 * the fragment through the argument bundle built by newInstance and is read in onCreate.
 * onCreateView enqueues the request before it creates and attaches the adapter, but Retrofit
 * delivers the callback on a later main-thread turn, so the adapter is in place by then. The
 * response's three product lists are flattened into Suggestions tagged with a section name,
 * grouped by that tag, and turned into a flat list of headers and rows in the fixed order
 * medicaments, supplements, others. Item taps and the retry button are forwarded to the hosting
 * activity through OnShowPresentations.
 */
package com.alretia.farmacias.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.SuggestionAdapter;
import com.alretia.farmacias.api.ServiceGeneratorApi;
import com.alretia.farmacias.api.model.ItemMedicamentos;
import com.alretia.farmacias.api.model.ItemSuggest;
import com.alretia.farmacias.api.model.Medicaments;
import com.alretia.farmacias.api.model.Miscelaneos;
import com.alretia.farmacias.api.model.Section;
import com.alretia.farmacias.api.model.Sectionitem;
import com.alretia.farmacias.api.model.SuggestionResponse;
import com.alretia.farmacias.api.model.Suggestions;
import com.alretia.farmacias.api.model.Suplements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Muestra todas las sugerencias.
 * Use the {@link SuggestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 * A simple {@link Fragment} subclass.
 */
public class SuggestionFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the search word and onCreate reads it back.
     */
    public static final String ARG_WORD = "word";
    /**
     * Saved in onAttach; the response callbacks use it to look up error strings and colors.
     */
    private Context mContext;

    private RecyclerView recyclerSuggestions;
    private RecyclerView.LayoutManager managerM;

    private SuggestionAdapter suggestionAdapter;


    /**
     * Panel holding the error message and the retry button, shown by showError and hidden on
     * success or on retry.
     */
    private ConstraintLayout contentError;
    /**
     * Loading overlay, hidden as soon as any response or failure arrives and shown again when
     * retry is tapped.
     */
    private FrameLayout contentProgress;

    private TextView tvError;
    private Button btnRetry;

    /**
     * Search term sent to the service; stays null if the fragment was created without arguments.
     */
    private String word;

    /**
     * These section names are used three times: addListSuggest tags each Suggestions with one,
     * groupSuggestionsIntoHashMap uses the tag as the map key, and convertItems looks the keys up
     * again and uses them as header titles, so every use must stay the same string.
     */
    private final String KEY_MEDICAMENTS="Medicamentos";
    private final String KEY_SUPLEMENTS="Suplementos";
    private final String KEY_OTROS="Otros relacionados";

    /**
     * Set in onAttach only when the host is a NewProductsActivity, and cleared in onDetach.
     */
    OnShowPresentations onShowPresentations;

    public SuggestionFragment() {
        // Required empty public constructor
    }

    /**
     * Contract for the host activity: receive a tapped suggestion, and restart the load after the
     * retry button is tapped.
     */
    public interface OnShowPresentations {
        void onShowPresentation(Suggestions suggestions);
        void onClickRetriConection();
    }


    /**
     * The word goes into the arguments bundle rather than a constructor, so the framework can
     * recreate the fragment through the empty constructor and still find it.
     */
    public static SuggestionFragment newInstance(String word) {
        SuggestionFragment fragment = new SuggestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORD, word);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            word = getArguments().getString(ARG_WORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_suggestion, container, false);

        // initViews must run first because setRecyclerSuggestions uses the bound RecyclerView, and
        // setSuggestionsAdapter must run before setRecyclerSuggestions or a null adapter would be
        // attached.
        initViews(view);
        getSuggestionsProducts(word);
        setSuggestionsAdapter();
        setRecyclerSuggestions();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof  NewProductsActivity){
            onShowPresentations = (OnShowPresentations) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onShowPresentations = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set here because onStart runs after onCreateView has bound btnRetry.
        btnRetry.setOnClickListener(this);
    }

    /*==============================================================================================
    view init components
    ==============================================================================================*/

    public void initViews(View view) {
        recyclerSuggestions = view.findViewById(R.id.recycler_suggestions);

        contentError = view.findViewById(R.id.suggestion_content_error);
        contentProgress = view.findViewById(R.id.suggestions_content_progress);
        tvError = view.findViewById(R.id.products_message_error);
        btnRetry = view.findViewById(R.id.products_btn_retry);
    }

    /*==============================================================================================
     method for set adapter in recycler
     ==============================================================================================*/

    void setSuggestionsAdapter(){
        // The adapter is created with null for its data; rows arrive later through
        // updateSuggestions. Both kinds of tap forward the tapped Suggestions to the host
        // unchanged.
        suggestionAdapter = new SuggestionAdapter(null, new SuggestionAdapter.OnClickSuggestion() {
            @Override
            public void onClickItem(int position, Suggestions suggestions) {
                onShowPresentations.onShowPresentation(suggestions);

            }
            @Override
            public void onClickMedicament(int position, Suggestions suggestions) {
                onShowPresentations.onShowPresentation(suggestions);
            }
        });
    }

    public void setRecyclerSuggestions(){
        recyclerSuggestions.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerSuggestions.setAdapter(suggestionAdapter);
        // Tells RecyclerView that changes to its content do not change its own size.
        recyclerSuggestions.setHasFixedSize(true);
    }



    /*==============================================================================================
    Update adapter
    ==============================================================================================*/

    void updateAdapter(List<Sectionitem> suggestions) {
        // Plain pass-through; the response callback calls the adapter directly instead.
        suggestionAdapter.updateSuggestions(suggestions);
    }

    /*==============================================================================================
    method get suggestions of products
    ==============================================================================================*/

    public void getSuggestionsProducts(String key) {

        // The call is sent asynchronously, and exactly one of onResponse or onFailure runs for it.
        Call<SuggestionResponse> call = ServiceGeneratorApi.createService().getSugestions(key);
        call.enqueue(new Callback<SuggestionResponse>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<SuggestionResponse> call, Response<SuggestionResponse> response) {

                // Only 200 and 201 with a body are treated as success. A null body, or any code not
                // handled below, shows the load error with its retry button.
                if (response.code() == 200 || response.code() == 201) {

                    if (response.body() != null) {

                        // On success the progress and error panels are hidden and the list is
                        // shown before the new rows are set.
                        contentProgress.setVisibility(View.GONE);
                        contentError.setVisibility(View.GONE);
                        recyclerSuggestions.setVisibility(View.VISIBLE);

                        SuggestionResponse sugestions = response.body();

                        List<Medicaments> medicaments = sugestions.getMedicaments();
                        List<Suplements> suplements = sugestions.getSuplements();
                        List<Miscelaneos> misc = sugestions.getMiscelaneos();

                        // Example: two medicaments and one supplement give three Suggestions, a
                        // map {Medicamentos: 2, Suplementos: 1}, and four rows: header
                        // Medicamentos, one ItemMedicamentos holding both, header Suplementos, one
                        // ItemSuggest.
                        List<Suggestions> suggestionsList = addListSuggest(medicaments,suplements,misc);
                        HashMap<String,List<Suggestions>> sectionedHashMap = groupSuggestionsIntoHashMap(suggestionsList);
                        List<Sectionitem> items = convertItems(sectionedHashMap);

                        suggestionAdapter.updateSuggestions(items);
                    } else {
                        showError(mContext.getResources().getString(R.string.message_error_load));
                        recyclerSuggestions.setVisibility(View.GONE);
                    }
                }

                else if (response.code() == 204) {

                    // 204 means no results: a not-found message is shown. showError always makes
                    // retry visible, so it must be hidden after that call, not before.
                    showError((mContext.getResources().getString(R.string.message_search_not_found)));
                    btnRetry.setVisibility(View.GONE);
                    recyclerSuggestions.setVisibility(View.GONE);
                }

                else if (response.code() == 400 || response.code() == 404) {

                    // 400 and 404 are treated as an invalid search, again with retry hidden after
                    // showError.
                    showError(mContext.getResources().getString(R.string.message_serach_no_valid));
                    btnRetry.setVisibility(View.GONE);
                    recyclerSuggestions.setVisibility(View.GONE);
                }

                else {

                    showError(mContext.getResources().getString(R.string.message_error_load));
                    recyclerSuggestions.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<SuggestionResponse> call, Throwable t) {
                // On a transport failure the retry text is set to white and stays visible under
                // the connection error message.
                btnRetry.setTextColor(mContext.getResources().getColor(android.R.color.white));
                recyclerSuggestions.setVisibility(View.GONE);
                showError(mContext.getResources().getString(R.string.message_error_connection));
            }
        });
    }

    /*=========================================================================================
    utilities
    =========================================================================================*/

    public void showError(String message) {
        // Always makes retry visible and hides the progress overlay; callers that want no retry
        // hide it after this call.
        tvError.setText(message);
        tvError.setTextColor(mContext.getResources().getColor(android.R.color.white));
        btnRetry.setVisibility(View.VISIBLE);

        contentProgress.setVisibility(View.GONE);
        contentError.setVisibility(View.VISIBLE);
    }

    /**
     * Relies on List.toString producing "[a, b]" and strips the first and last characters: [12,
     * 34] gives "12, 34", and an empty list gives "".
     */
    public String convertListToString(List<String> id){

        String completeString = id.toString();
        return completeString.substring(1, completeString.length() - 1);
    }

    /**
     * Keeps input order: medicaments first, then supplements, then others. Medicaments carry the
     * service's product count and their ids joined into one string, with no image; supplements and
     * others get a count of 1, their own product id and their first small image URL.
     */
    public List<Suggestions> addListSuggest(List<Medicaments> medicaments, List<Suplements> suplements, List<Miscelaneos> misc) {
        List<Suggestions> list = new ArrayList<>();

        // Each of the three lists must be non-null, since size() is called on it.
        if (medicaments.size() > 0) {

            for (Medicaments new_medicaments : medicaments) {

                list.add(new Suggestions(new_medicaments.getSustanciaActiva(),
                        new_medicaments.getTotalProductos(),
                        convertListToString(new_medicaments.getProductIs()),

                        null,
                        new_medicaments.isSimple(),
                        KEY_MEDICAMENTS));

            }
        }

        if (suplements.size() > 0) {

            for (Suplements new_suplements : suplements) {

                String urlSuplements=null;

                // Only the first entry of the small-image list is used; an empty list leaves the
                // URL null.
                if (!new_suplements.getUrlImagen().getChica().isEmpty()){
                    urlSuplements = new_suplements.getUrlImagen().getChica().get(0);
                }
                list.add(new Suggestions(new_suplements.getDescripcionLarga(),
                        1,
                        new_suplements.getProductoId(),

                        urlSuplements,
                        false,
                        KEY_SUPLEMENTS));

            }
        }

        if (misc.size() > 0) {
            for (Miscelaneos new_misc : misc) {
                String urlSuplements=null;

                if (!new_misc.getUrlImagen().getChica().isEmpty()){
                    urlSuplements = new_misc.getUrlImagen().getChica().get(0);
                }
                list.add(new Suggestions(new_misc.getDescripcionLarga(),
                        1,
                        new_misc.getProductoId(),

                        urlSuplements,
                        false,
                        KEY_OTROS));
            }
        }

        return list;
    }

    /**
     * Each group keeps the input order because suggestions are appended as they arrive; the
     * HashMap's own key order is unspecified, which is why convertItems reads the keys one by one.
     */
    private HashMap<String, List<Suggestions>> groupSuggestionsIntoHashMap(List<Suggestions> suggestionsList){

        HashMap<String, List<Suggestions>> groupedHashMap = new HashMap<String, List<Suggestions>>();

        for (Suggestions suggestion : suggestionsList) {

            String hashMapKey = suggestion.getTipo();

            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the pojo object
                // against the existing key.
                Log.e("containtKey",suggestion.getTipo());
                groupedHashMap.get(hashMapKey).add(suggestion);
            }
            else {
                // The key is not there in the HashMap; create a new key-value pair
                Log.e("NoContrain",suggestion.getTipo());
                List<Suggestions> list = new ArrayList<>();
                list.add(suggestion);
                groupedHashMap.put(hashMapKey, list);
            }
        }

        return groupedHashMap;
    }

    /**
     * A missing key produces no header at all. The medicaments group becomes one header plus a
     * single ItemMedicamentos holding the whole group, while supplements and others become one
     * header plus one ItemSuggest per suggestion.
     */
    public List<Sectionitem> convertItems(HashMap<String, List<Suggestions>> sectionedHashMap) {

        List<Sectionitem> items = new ArrayList<>();

        if (sectionedHashMap.containsKey(KEY_MEDICAMENTS)){
            List<Suggestions> suggestionsList = sectionedHashMap.get(KEY_MEDICAMENTS);

            Section section = new Section();
            section.setTitle(KEY_MEDICAMENTS);
            items.add(section);

            ItemMedicamentos medicamentos = new ItemMedicamentos();
            medicamentos.setMedicaments(suggestionsList);
            items.add(medicamentos);
        }

        if (sectionedHashMap.containsKey(KEY_SUPLEMENTS)){
            List<Suggestions> suggestionsList = sectionedHashMap.get(KEY_SUPLEMENTS);

            Section section = new Section();
            section.setTitle(KEY_SUPLEMENTS);
            items.add(section);

            for (Suggestions sug:suggestionsList) {
                ItemSuggest suggest = new ItemSuggest();
                suggest.setSuggestions(sug);
                items.add(suggest);
            }
        }

        if (sectionedHashMap.containsKey(KEY_OTROS)){
            List<Suggestions> suggestionsList = sectionedHashMap.get(KEY_OTROS);

            Section section = new Section();
            section.setTitle(KEY_OTROS);
            items.add(section);

            for (Suggestions sug:suggestionsList) {
                ItemSuggest suggest = new ItemSuggest();
                suggest.setSuggestions(sug);
                items.add(suggest);
            }
        }

        return items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fragment does not resend the request itself: it shows progress, hides the error
        // panel, and leaves the reload to the host.
        if (id == R.id.products_btn_retry) {
            contentProgress.setVisibility(View.VISIBLE);
            contentError.setVisibility(View.GONE);
            onShowPresentations.onClickRetriConection();
        }

    }
}
