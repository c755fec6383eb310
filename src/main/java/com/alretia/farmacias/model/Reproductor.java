/*
 * Keeps one shared media player for the app and hands its callbacks on to listeners that callers
 * register. setMedia releases whatever was loaded, then for AUDIO and RECORD builds an Android
 * MediaPlayer and prepares it asynchronously; every other TipoRecurso only records the type and
 * media, and every switch leaves it empty. reproducir, pausar, parar and reproducirDesde first set
 * mEstadoRecurso and notify the OnPlayerStateChanged listeners, passing mMenu, and then drive the
 * player. The MediaPlayer calls back into this object's own listener methods, which update the
 * state and then loop over the matching external list. setMedia must come before the other control
 * methods, since they switch on mTipoRecurso and a switch on null throws NullPointerException.
 */
package com.alretia.farmacias.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class Reproductor implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    /**
     * The single instance; getInstance creates it on its first call and returns the same object
     * after that.
     */
    private static Reproductor mReproductor;

    private Media mMedia;
    private TipoRecurso mTipoRecurso;
    private EstadoRecurso mEstadoRecurso;
    private int mPuntoReproduccion;

    // Variables para Media Player
    private MediaPlayer mMediaPlayer;
    private boolean mIsFullScreen;

    // Listener Externos
    private ArrayList<MediaPlayer.OnPreparedListener> mOnPreparedListeners;
    private ArrayList<MediaPlayer.OnErrorListener> mOnErrorListeners;
    private ArrayList<MediaPlayer.OnCompletionListener> mOnCompletionListeners;
    private ArrayList<MediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListeners;
    private ArrayList<MediaPlayer.OnInfoListener> mOnMediaInfoListeners;
    private ArrayList<OnPlayerStateChanged> mOnPlayerStateChangeds;

    /**
     * Passed as the where argument of every OnPlayerStateChanged call. It starts at -1, and
     * liberar sets it back to -1.
     */
    private int mMenu = -1;

    /**
     * Only AUDIO and RECORD create and drive a MediaPlayer; the other values go through empty
     * cases in every switch of this class.
     */
    public enum TipoRecurso {
        STREAM_AUDIO,
        STREAM_VIDEO,
        VIDEO,
        AUDIO,
        RECORD,
        YOUTUBE
    }

    /**
     * The stored state is PREPARING after setMedia, PREPARED after onPrepared, and PLAY, PAUSE or
     * STOP from the control methods, or ERROR. RESET is only sent to listeners and never stored,
     * and liberar sets the field to null.
     */
    public enum EstadoRecurso {
        PLAY,
        PAUSE,
        STOP,
        PREPARING,
        RESET,
        PREPARED,
        ERROR
    }

    /**
     * Each listener list is created here, so the add, remove, clear and notify methods never find
     * a null list.
     */
    private Reproductor() {
        mOnPreparedListeners = new ArrayList<>();
        mOnErrorListeners = new ArrayList<>();
        mOnCompletionListeners = new ArrayList<>();
        mOnSeekCompleteListeners = new ArrayList<>();
        mOnMediaInfoListeners = new ArrayList<>();
        mOnPlayerStateChangeds = new ArrayList<>();
    }

    public static Reproductor getInstance() {

        if(mReproductor == null)
            mReproductor = new Reproductor();

        return mReproductor;
    }

    /**
     * Always returns 0; a data-source failure leaves as an IOException. Because liberar runs first
     * and resets mMenu to -1, the new menu is assigned afterwards, so the RESET notification
     * already carries the new menu. When the method returns, playback is not ready yet; onPrepared
     * marks that later.
     */
    public int setMedia(Context context, TipoRecurso tipoRecurso, Media media, int menu) throws IOException {
        liberar();
        mMenu = menu;
        notifyOnPlayerStateChanged(EstadoRecurso.RESET);

        mEstadoRecurso = EstadoRecurso.PREPARING;
        switch (tipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // setDataSource may throw IOException out of this method. In that case the new
                // player is released here (liberar() would skip it), and mMedia and mTipoRecurso
                // stay as liberar() left them.
                try {
                    mMediaPlayer.setDataSource(media.getRutaRecurso());
                } catch (IOException e) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    throw e;
                }
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                // prepareAsync returns at once. When preparation finishes, the player calls
                // onPrepared, which stores the duration in mMedia and sets the state to PREPARED.
                mMediaPlayer.prepareAsync();
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
        // These are set after the switch, so mMedia is in place for onPrepared, which reads it to
        // store the duration.
        this.mMedia = media;
        mTipoRecurso = tipoRecurso;
        return 0;
    }

    /**
     * position is in milliseconds, the unit MediaPlayer.seekTo takes. The method seeks and then
     * starts playing at once; when the seek ends, onSeekComplete tells the seek listeners.
     */
    public void reproducirDesde(int position) {
        switch (mTipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer.seekTo(position);
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
        reproducir();
    }

    public void reproducir() {
        mEstadoRecurso = EstadoRecurso.PLAY;
        // Listeners hear PLAY before start is called on the player, so they react before the audio
        // begins.
        notifyOnPlayerStateChanged(EstadoRecurso.PLAY);
        switch (mTipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer.start();
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
    }

    /**
     * After MediaPlayer.stop, the player must be prepared again before it can start, so it is
     * prepared again at once. When that finishes, onPrepared overwrites STOP with PREPARED, and
     * getEstadoRecurso then reports PREPARED.
     */
    public void parar() {
        mEstadoRecurso = EstadoRecurso.STOP;
        notifyOnPlayerStateChanged(EstadoRecurso.STOP);
        switch (mTipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer.stop();
                mMediaPlayer.prepareAsync();
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
    }

    public void pausar() {
        mEstadoRecurso = EstadoRecurso.PAUSE;
        notifyOnPlayerStateChanged(EstadoRecurso.PAUSE);
        switch (mTipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer.pause();
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no resource type is set, such as on the first setMedia. It clears the
     * type, state and menu but not mMedia, so getMedia still returns the last media; the listener
     * lists stay and no listener is told.
     */
    public void liberar() {

        if (mTipoRecurso == null)
            return;

        switch (mTipoRecurso) {
            case AUDIO:
            case RECORD:
                mMediaPlayer.release();
                mMediaPlayer = null;
                break;
            case VIDEO:
                break;
            case STREAM_VIDEO:
                break;
            case STREAM_AUDIO:
                break;
            case YOUTUBE:
                break;
            default:
                break;
        }
        mEstadoRecurso = null;
        mTipoRecurso = null;
        mMenu = -1;
    }

    public Media getMedia() {
        return mMedia;
    }

    /**
     * Returns the player's position in milliseconds for AUDIO and RECORD, and 0 for every other
     * type.
     */
    public int getCurrentPosition() {

        int current = 0;

        switch (mTipoRecurso) {

            case AUDIO:
            case RECORD:
                current = mMediaPlayer.getCurrentPosition();
                break;

            case VIDEO:
                break;

            case STREAM_VIDEO:
                break;

            case STREAM_AUDIO:
                break;

            case YOUTUBE:
                break;

            default:
                break;
        }

        return current;
    }

    public TipoRecurso getTipoRecurso() {
        return mTipoRecurso;
    }

    public EstadoRecurso getEstadoRecurso() {
        return mEstadoRecurso;
    }

    public int getPuntoReproduccion() {
        return mPuntoReproduccion;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public int getMenu() {
        return mMenu;
    }

    public void setMenu(int mMenu) {
        this.mMenu = mMenu;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mEstadoRecurso = EstadoRecurso.PREPARED;
        // getDuration is in milliseconds and is stored on the current Media before the external
        // listeners run, so they can already read it.
        mMedia.setDuracion(mp.getDuration());

        for(MediaPlayer.OnPreparedListener listener : mOnPreparedListeners)
            listener.onPrepared(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mEstadoRecurso = EstadoRecurso.ERROR;

        for(MediaPlayer.OnErrorListener listener : mOnErrorListeners)
            listener.onError(mp, what, extra);
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion. The external listeners' return values are ignored.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // parar runs before the completion listeners, so by the time they run, the state listeners
        // have already heard STOP and the player is being prepared again.
        parar();
        for(MediaPlayer.OnCompletionListener listener : mOnCompletionListeners)
            listener.onCompletion(mp);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        for(MediaPlayer.OnInfoListener listener : mOnMediaInfoListeners)
            listener.onInfo(mp, what, extra);

        // Always reports the info as handled, whatever the external listeners return.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        for(MediaPlayer.OnSeekCompleteListener listener : mOnSeekCompleteListeners)
            listener.onSeekComplete(mp);
    }

    // Methods Managers Listeners

    public void addOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Each add method skips a listener that the list already contains by equals, so a listener
        // registered twice is called once per event; remove takes out that single entry.
        if(!mOnPreparedListeners.contains(listener))
            mOnPreparedListeners.add(listener);
    }

    public void removeOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListeners.remove(listener);
    }

    public void clearOnPreparedListener() {
        mOnPreparedListeners.clear();
    }

    public void addOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if(!mOnErrorListeners.contains(listener))
            mOnErrorListeners.add(listener);
    }

    public void removeOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListeners.remove(listener);
    }

    public void clearOnErrorListener() {
        mOnErrorListeners.clear();
    }

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if(!mOnCompletionListeners.contains(listener))
            mOnCompletionListeners.add(listener);
    }

    public void removeOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListeners.remove(listener);
    }

    public void clearOnCompletionListener() {
        mOnCompletionListeners.clear();
    }

    public void addOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        if(!mOnSeekCompleteListeners.contains(listener))
            mOnSeekCompleteListeners.add(listener);
    }

    public void removeOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListeners.remove(listener);
    }

    public void clearOnSeekCompleteListener() {
        mOnSeekCompleteListeners.clear();
    }

    public void addOnMediaInfoListener(MediaPlayer.OnInfoListener listener) {
        if(!mOnMediaInfoListeners.contains(listener))
            mOnMediaInfoListeners.add(listener);
    }

    public void removeOnMediaInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnMediaInfoListeners.remove(listener);
    }

    public void clearOnMediaInfoListener() {
        mOnMediaInfoListeners.clear();
    }

    public void addOnPlayerStateChanged(OnPlayerStateChanged listener) {
        if(!mOnPlayerStateChangeds.contains(listener))
            mOnPlayerStateChangeds.add(listener);
    }

    public void removeOnPlayerStateChanged(OnPlayerStateChanged listener) {
        mOnPlayerStateChangeds.remove(listener);
    }

    public void clearOnPlayerStateChanged() {
        mOnPlayerStateChangeds.clear();
    }

    /**
     * The where argument is the mMenu value at the time of the call, so a notification sent after
     * liberar passes -1.
     */
    public void notifyOnPlayerStateChanged(EstadoRecurso estadoRecurso) {
        for(OnPlayerStateChanged listener : mOnPlayerStateChangeds)
            listener.onPlayerStateChanged(estadoRecurso, mMenu);
    }

    /**
     * Callers implement this to hear state changes; where is the menu value given to setMedia or
     * setMenu.
     */
    public interface OnPlayerStateChanged {
        void onPlayerStateChanged(EstadoRecurso estadoRecurso, int where);
    }
}
