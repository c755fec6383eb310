/*
 * Shows a list of publications fetched from the web service for the publication type passed in the
 * Intent, and for the wallpapers/ringtones screen also previews ringtones through the shared
 * Reproductor player. onCreate picks the layout, then requests data directly for types 1 and 2, or
 * through the selected tab (deployFragment) for the find-out screen. onResponse fills the
 * PublicationsAdapter. Taps on a ringtone reach onPlay, which marks the row as preparing and hands
 * the media to the player. The MediaPlayer callbacks then move that same row (mSelectedPublication
 * at mPosition) to playing or back to idle.
 */
package com.alretia.farmacias.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.PublicationsAdapter;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.Media;
import com.alretia.farmacias.model.Publication;
import com.alretia.farmacias.model.PublicationsWrapper;
import com.alretia.farmacias.model.Reproductor;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Actividad donde se muestran las {@link Publication}'s según el tipo de publicación.
 */
public class PublicationsActivity extends ReceiverActivity implements PullToRefreshView.OnRefreshListener,
        PublicationsAdapter.OnPlayListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        Reproductor.OnPlayerStateChanged {

    public static final String TAG = "PublicationsActivity";
    /**
     * Llave para mandar en el Intent el tipo de publicación.
     */
    public static final String PUBLICATION_TYPE_KEY = "PUBLICATION_TYPE_KEY";
    /**
     * Identificador del menú usado por el {@link Reproductor}.
     */
    protected int mIdMenu;
    /**
     * Identificador de la aplicación Android en el servicio.
     */
    public static final int ANDROID_ID = 1;
    /**
     * Tipo de la actividad
     */
    public static final int SIMITIPS_TYPE = 1, NEWS_TYPE = 2, FIND_OUT_TYPE = 3;
    /**
     * Títulos de la barra de herramientas.
     */
    public static final String[] PUBLICATIONS_TOOLBAR_TITLE = new String[]{"Simitips", "Novedades",
            "Descubre m\u00e1s"};
    /**
     * Lista de titulos de las pestañas.
     */
    public static final String[] PUBLICATIONS_TITLE = new String[]{"Simitips", "Novedades",
            "Wallpapers", "Ringtones"};
    /**
     * {@link PullToRefreshView} de la actividad.
     */
    private PullToRefreshView mPullToRefreshView;
    /**
     * Adapter del listado de publicaciones.
     */
    private PublicationsAdapter mPublicationsAdapter;
    /**
     * Tipo de publicación.
     */
    private int mPublicationType;
    /**
     * Objeto de la clase {@link Reproductor}.
     */
    private Reproductor mReproductor;
    /**
     * {@link Publication} seleccionada.
     */
    private Publication mSelectedPublication;
    /**
     * Posición de la {@link Publication} seleccionada.
     */
    private int mPosition;
    /**
     * Tipo de recurso a reproducir.
     */
    private Reproductor.TipoRecurso mTipoRecurso;
    /**
     * Posición de la canción en reproducción.
     */
    private int mSelectedSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which matches no type, so the screen closes before any view or
        // request is set up.
        mPublicationType = this.getIntent().getIntExtra(PUBLICATION_TYPE_KEY, 0);
        if (mPublicationType == 0) {
            finish();
            return;
        }
        // The type is 1-based while the array is 0-based, so NEWS_TYPE (2) reads index 1,
        // "Novedades".
        setToolbarTitle(PUBLICATIONS_TOOLBAR_TITLE[mPublicationType - 1]);
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);
        RecyclerView mList = (RecyclerView) findViewById(R.id.news_list);
        // Simitips and news use a single column with adapter mode 0; every other type uses a
        // two-column staggered grid with adapter mode 1.
        if (mPublicationType != SIMITIPS_TYPE && mPublicationType != NEWS_TYPE) {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            mList.setLayoutManager(mStaggeredGridLayoutManager);
            mPublicationsAdapter = new PublicationsAdapter(this, 1,
                    mStaggeredGridLayoutManager);
        } else {
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL);
            mList.setLayoutManager(mStaggeredGridLayoutManager);
            mPublicationsAdapter = new PublicationsAdapter(this, 0,
                    mStaggeredGridLayoutManager);
        }
        mList.setAdapter(mPublicationsAdapter);
        // Only the find-out screen gets tabs, built from titles 2 and 3 ("Wallpapers",
        // "Ringtones"); its data is requested per tab through deployFragment rather than here.
        if (mPublicationType == SIMITIPS_TYPE || mPublicationType == NEWS_TYPE) {
            makePublicationRequest(mPublicationType);
        } else {
            setupTabLayout(0, PUBLICATIONS_TITLE[2], PUBLICATIONS_TITLE[3]);
        }
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.publications_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);
        // Runs the first load right after the listener is attached; for the find-out screen this
        // goes through deployFragment with the current tab.
        onRefresh();
        if (mPublicationType == SIMITIPS_TYPE) {
            sendAnalytic("Simitips");
        } else if (mPublicationType == NEWS_TYPE) {
            sendAnalytic("Novedades");
        } else if (mPublicationType == FIND_OUT_TYPE) {
            sendAnalytic("Descubre m\u00e1s :: Wallpapers");
        } else if (mPublicationType == FIND_OUT_TYPE + 1) {
            sendAnalytic("Descubre m\u00e1s :: Ringtones");
        }
        // The player and resource type are assigned only after onRefresh has run, which is why
        // setupListeners returns early while mTipoRecurso is still null. mIdMenu = 4 tags media
        // set from this screen, so onPause can tell its own playback apart in the shared player.
        mReproductor = Reproductor.getInstance();
        mTipoRecurso = Reproductor.TipoRecurso.AUDIO;
        mIdMenu = 4;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.publications_activity;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds the request body from the given type and the fixed application id, adds the security
     * attributes, then posts it as JSON. A progress dialog class is passed to the receiver, and
     * the receiver is kept in receiverArrayList; the result arrives in onResponse.
     */
    public void makePublicationRequest(int mPublicationType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idTipoPublicacion", Integer.toString(mPublicationType));
        params.put("idAplicacion", Integer.toString(ANDROID_ID));
        // The screen-size check reads the field, not the parameter, so it applies to the
        // wallpapers tab (type 3) only.
        if (this.mPublicationType == FIND_OUT_TYPE) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double density = metrics.density;
            String dimension;
            // The first threshold met wins: density 2.0 or more sends "720x1280", 1.5 sends
            // "480x800", 1.0 sends "320x480", and 0.75 falls through to "200x320".
            if (density >= 2) {
                dimension = "720x1280";
            } else if (density >= 1.5) {
                dimension = "480x800";
            } else if (density >= 1) {
                dimension = "320x480";
            } else {
                dimension = "200x320";
            }
            params.put("dimension", dimension);
        }

        // Security attributes go into the map before it is serialized, so they are part of the
        // JSON body.
        SecurityUtil.addSecurityAttributes(params);

        Receiver receiver = new Receiver(this, Request.Method.JSON,
                SimiProgressDialog.class, PublicationsWrapper.class);
        receiver.execute("https://api.example/WebServices/GetPublicaciones", true, new JSONObject
                (params).toString());
        Log.v(TAG, new JSONObject(params).toString());
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object object) {
        // Only a Response whose data is a PublicationsWrapper is handled. The adapter is cleared
        // and told the current type before the new list is added.
        if (object instanceof Response) {
            Response response = (Response) object;
            if (response.getData() instanceof PublicationsWrapper) {
                mPublicationsAdapter.clear();
                mPublicationsAdapter.setPublicationType(mPublicationType);
                ArrayList<Publication> mPublicationsList = ((PublicationsWrapper) response.getData())
                        .getPublications();
                // An empty list clears the adapter and reports a type-specific key instead: 1
                // gives NO_SIMITIPS, 2 gives NO_NEWS, 3 gives NO_WALLPAPERS and any other type
                // gives NO_RINGTONES.
                if (mPublicationsList.isEmpty()) {
                    String error = mPublicationType == SIMITIPS_TYPE ? "NO_SIMITIPS" :
                            mPublicationType == NEWS_TYPE ? "NO_NEWS" :
                                    mPublicationType == FIND_OUT_TYPE ? "NO_WALLPAPERS" :
                                            "NO_RINGTONES";
                    onError(new VolleyError(error));
                } else {
                    // Simitips and news lists are shown in reverse of the order received;
                    // wallpapers and ringtones keep the service order.
                    if (mPublicationType == SIMITIPS_TYPE || mPublicationType == NEWS_TYPE) {
                        Collections.reverse(mPublicationsList);
                    }
                    mPublicationsAdapter.addAll(mPublicationsList);
                }
            }
        }
    }

    @Override
    public void deployFragment(int position) {
        // Tab 0 is wallpapers (type 3), with no play handling and with the player listeners
        // detached. Any other tab is ringtones (type 4), with this activity as play listener and
        // as player listener.
        if (position == 0) {
            mPublicationsAdapter.setOnPlayListener(null);
            mPublicationType = FIND_OUT_TYPE;
            setupListeners(false);
        } else {
            mPublicationsAdapter.setOnPlayListener(this);
            mPublicationType = FIND_OUT_TYPE + 1;
            setupListeners(true);
        }
        makePublicationRequest(mPublicationType);
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh spinner is stopped at once. Types below 3 reload directly; the
        // find-out screen reloads the tab that is currently selected.
        mPullToRefreshView.setRefreshing(false);
        if (mPublicationType < FIND_OUT_TYPE) {
            makePublicationRequest(mPublicationType);
        } else {
            deployFragment(getSelectedTabPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the player listeners onPause removed while the Ringtones tab is showing.
        setupListeners(mPublicationType == FIND_OUT_TYPE + 1);
    }

    @Override
    public void onPause() {
        // Listeners are detached first so player callbacks stop reaching this activity. Playback
        // is stopped only if the player is in PLAY state and its menu id is this screen's, leaving
        // audio started elsewhere untouched.
        super.onPause();
        setupListeners(false);
        if (this.mIdMenu == mReproductor.getMenu() && mReproductor.getEstadoRecurso() == Reproductor.EstadoRecurso.PLAY) {
            mReproductor.parar();
        }
    }

    /**
     * Takes the tapped row and the row the adapter reports as playing (-1 for none). It updates
     * their playing/preparing flags and redraws them, then sets new media only when the local
     * preparing flag ends true.
     */
    @Override
    public void onPlay(int position, int playingPosition) {
        this.mSelectedPublication = mPublicationsAdapter.getList().get(position);
        this.mPosition = position;
        boolean preparing = true;
        // Nothing playing: the tapped row goes straight to preparing.
        if (playingPosition == -1) {
            this.mSelectedPublication.setPlaying(false);
            this.mSelectedPublication.setPreparing(true);
        } else {
            // A different row was active, so that row is reset and the player released before the
            // tapped row starts preparing.
            if (playingPosition != position) {//Intentando reproducir una canción diferente a la que se está reproduciendo.
                Publication selectedPublication = mPublicationsAdapter.getList().get(playingPosition);
                selectedPublication.setPlaying(false);
                selectedPublication.setPreparing(false);
                mPublicationsAdapter.notifyItemChanged(playingPosition);
                mReproductor.liberar();
                this.mSelectedPublication.setPlaying(false);
                this.mSelectedPublication.setPreparing(true);
            } else {
                // Tapping the row that is playing stops it: the player is released and no new
                // media is set.
                if (this.mSelectedPublication.isPlaying()) {//Se está reproduciendo la canción.
                    this.mSelectedPublication.setPlaying(false);
                    mReproductor.liberar();
                    preparing = false;
                } else {
                    // Same row, not playing: the preparing flag toggles. A second tap while it is
                    // still loading clears the flag and skips setMedia.
                    this.mSelectedPublication.setPlaying(false);
                    preparing = !this.mSelectedPublication.isPreparing();
                    this.mSelectedPublication.setPreparing(!this.mSelectedPublication.isPreparing());
                }
            }
        }
        mPublicationsAdapter.notifyItemChanged(position);
        // The player fires onPrepared later, which flips the row to playing and starts playback.
        if (preparing) {
            Media media = new Media();
            media.setNombreRecurso(this.mSelectedPublication.getTitle());
            media.setRutaRecurso(this.mSelectedPublication.getUrl());
            try {
                mReproductor.setMedia(this, mTipoRecurso, media, mIdMenu);
            } catch (IOException e) {
                e.printStackTrace();
                // Media that cannot be set puts the row back to play, as a player error does.
                this.mSelectedPublication.setPreparing(false);
                mPublicationsAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return true;
    }

    @Override
    public void onPlayerStateChanged(Reproductor.EstadoRecurso estadoRecurso, int menu) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a ringtone ends, its row goes back to idle and the player is released, so the next
        // tap sets new media.
        mSelectedPublication.setPreparing(false);
        mSelectedPublication.setPlaying(false);
        mPublicationsAdapter.notifyItemChanged(mPosition);
        mReproductor.liberar();
    }

    /**
     * Resets the row like onCompletion. Returning true marks the error as handled, so MediaPlayer
     * does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mSelectedPublication.setPreparing(false);
        mSelectedPublication.setPlaying(false);
        mPublicationsAdapter.notifyItemChanged(mPosition);
        mReproductor.liberar();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The null check covers a prepare callback that arrives before any row was tapped here.
        if (mSelectedPublication != null) {
            mSelectedPublication.setPreparing(false);
            mSelectedPublication.setPlaying(true);
            mPublicationsAdapter.notifyItemChanged(mPosition);
            mReproductor.reproducir();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public void setupListeners(boolean addListener) {
        // Only the AUDIO resource type registers or unregisters the six player callbacks; add and
        // remove are paired so onPause/onResume can toggle them.
        if (mTipoRecurso == null) {
            return;
        }
        switch (mTipoRecurso) {
            case AUDIO:
                if (addListener) {
                    mReproductor.addOnPreparedListener(this);
                    mReproductor.addOnCompletionListener(this);
                    mReproductor.addOnErrorListener(this);
                    mReproductor.addOnMediaInfoListener(this);
                    mReproductor.addOnSeekCompleteListener(this);
                    mReproductor.addOnPlayerStateChanged(this);
                } else {
                    mReproductor.removeOnPreparedListener(this);
                    mReproductor.removeOnCompletionListener(this);
                    mReproductor.removeOnErrorListener(this);
                    mReproductor.removeOnMediaInfoListener(this);
                    mReproductor.removeOnSeekCompleteListener(this);
                    mReproductor.removeOnPlayerStateChanged(this);
                }
                break;
        }
    }
}
