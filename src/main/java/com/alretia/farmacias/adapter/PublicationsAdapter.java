/*
 * Binds publications into a staggered grid and handles each row's buttons. Depending on the
 * resource type and publication type, the zoom buttons resize row text, open an image in a zoom
 * dialog, signal a play request, or download the file. onBindViewHolder reads per-item flags
 * (preparing, playing, expanded) kept in each Publication, so the display follows the item when a
 * row view is recycled. The read-more click flips the expanded flag and requests a rebind. The
 * scale factor and the last selected position are adapter-wide fields, so all rows share them.
 */
package com.alretia.farmacias.adapter;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.PublicationsActivity;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.customview.ZoomableScrollView;
import com.alretia.farmacias.dialog.ProductsZoomDialog;
import com.alretia.farmacias.listener.OnZoomListener;
import com.alretia.farmacias.model.Publication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PublicationsAdapter extends BaseAdapter<Publication, PublicationsAdapter.ViewHolder> {

    private AppCompatActivity mContext;
    private OnPlayListener mOnPlayListener;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Text size applied by zoom, kept between 13 and 50; because it is shared by all rows, a zoom
     * on one row starts from the last value set on any row.
     */
    private float mScaleFactor;
    /**
     * 0 selects the plain list layout, where the zoom buttons resize text; any other value selects
     * the find-out layout, where they open, play or download.
     */
    private int mResourceType;
    private int mScreenWidth, mImageHeight;
    /**
     * Position of the row last tapped to play; it stays -1 until the first tap, so the first
     * onPlay call receives -1 as its previous position.
     */
    private int mLastSelectedPosition;
    /**
     * Must be set through setPublicationType before view holders are created, because the
     * ViewHolder constructor reads it to decide image sizing.
     */
    private int mPublicationType;

    public PublicationsAdapter(Context context, int resourceType, StaggeredGridLayoutManager staggeredGridLayoutManager) {
        super(context);

        mResourceType = resourceType;
        mScaleFactor = 13;
        // The context must be an AppCompatActivity, otherwise this cast throws; the activity is
        // needed for its window, fragment manager, files directory and permission requests.
        mContext = (AppCompatActivity) context;
        mLastSelectedPosition = -1;
        mStaggeredGridLayoutManager = staggeredGridLayoutManager;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        // Images get a 3:2 box as wide as the screen; for a 1080-pixel-wide screen the height is
        // 1080 / 1.5 = 720.
        mImageHeight = (int) (mScreenWidth / (1.5f));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mResourceType == 0 ? R.layout.publications_list_item : R.layout.publications_find_out_list_item;
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Publication publicacion = list.get(position);

        if (publicacion.getImage() != null) {
            // Type 3 holds images opened in the zoom dialog, type 4 playable audio
            if (mPublicationType == PublicationsActivity.FIND_OUT_TYPE) {
                holder.mImage.setImageURI(Uri.parse(publicacion.getImage()));
                holder.mZoomIn.setImageResource(R.drawable.ic_lupa2);
            } else if (mPublicationType == PublicationsActivity.FIND_OUT_TYPE + 1) {
                // Preparing hides the button and shows the spinner. Otherwise the button shows
                // pause while playing or play when stopped, and the spinner is hidden so a
                // recycled row does not keep it.
                if (publicacion.isPreparing()) {
                    holder.mZoomIn.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                } else if (publicacion.isPlaying()) {
                    holder.mZoomIn.setImageResource(R.drawable.ic_pause);
                    holder.mZoomIn.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.GONE);
                } else {
                    holder.mZoomIn.setImageResource(R.drawable.ic_play);
                    holder.mZoomIn.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.GONE);
                }

                if (publicacion.getImage() != null)
                    holder.mImage.setImageURI(Uri.parse(publicacion.getImage()));
            } else
                holder.mImage.setImageURI(Uri.parse(publicacion.getImage()));
        }

        holder.mTitle.setText(publicacion.getTitle());

        // The description view is null when the inflated layout has none, so it is filled only
        // when present.
        if (holder.mDescription != null) {
            holder.mDescription.setText(publicacion.getDescription());

            // Expansion is read from the Publication rather than the holder, so a recycled view
            // shows the right state and label for its current item.
            if (publicacion.isExpanded()) {
                holder.mDescription.expand();
                holder.mReadMore.setText("Leer menos");
            } else {
                holder.mDescription.collapse();
                holder.mReadMore.setText("Leer Más");
            }
        }

        // The download counter is hidden whenever the layout contains it.
        if (holder.mDownloadsNumber != null)
            holder.mDownloadsNumber.setVisibility(View.GONE);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    /**
     * Receives the tapped row position together with the previously tapped one, so the listener
     * can tell which item was selected before.
     */
    public interface OnPlayListener {
        void onPlay(int currentPosition, int lastPosition);
    }

    public void setPublicationType(int publicationType) {
        mPublicationType = publicationType;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder implements OnZoomListener {
        public SimpleDraweeView mImage;
        public ImageView mZoomIn, mZoomOut;
        public ProgressBar mProgressBar;
        public TextView mTitle, mReadMore;
        public ExpandableTextView mDescription;
        public TextView mDownloadsNumber;
        public LinearLayout mFindOutMore;
        public ZoomableScrollView mZoomable;

        public ViewHolder(View v) {
            super(v);

            mImage = (SimpleDraweeView) v.findViewById(R.id.news_image);
            // Only these two types get the fixed screen-wide 3:2 size; the type is read when the
            // holder is created, so a later change does not resize existing holders.
            if (mPublicationType == PublicationsActivity.SIMITIPS_TYPE || mPublicationType == PublicationsActivity.NEWS_TYPE)
                mImage.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mImageHeight));
            mZoomIn = (ImageView) v.findViewById(R.id.news_zoom_in);
            mZoomIn.setOnClickListener(this);
            mZoomOut = (ImageView) v.findViewById(R.id.news_zoom_out);
            mZoomOut.setOnClickListener(this);
            mTitle = (TextView) v.findViewById(R.id.news_title);
            mDescription = (ExpandableTextView) v.findViewById(R.id.news_expandable_description);
            if (mDescription != null) {
                mDescription.setCollapseInterpolator(new LinearInterpolator());
            }
            mDownloadsNumber = (TextView) v.findViewById(R.id.news_downloads_number);
            mFindOutMore = (LinearLayout) v.findViewById(R.id.news_find_out_more);
            if (mFindOutMore != null) {
                mFindOutMore.setOnClickListener(this);
            }
            mReadMore = (TextView) v.findViewById(R.id.news_read_more);
            if (mReadMore != null) {
                mReadMore.setOnClickListener(this);
            }
            mZoomable = (ZoomableScrollView) v.findViewById(R.id.news_zoomable);
            if (mZoomable != null) {
                mZoomable.setOnZoomListener(this);
            }
            mProgressBar = (ProgressBar) v.findViewById(R.id.news_progress);
            if (mProgressBar != null) {
                mProgressBar.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The base holder's click handling runs first for every click, before the id-specific
            // actions below.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.news_zoom_in:
                // The spinner shares the zoom-in action, so tapping it while audio prepares sends
                // the same play request.
                case R.id.news_progress:
                    // With resource type 0 this enlarges the text one step; for example, at 13 the
                    // next size is 14.
                    if (mResourceType == 0)
                        zoom(mScaleFactor + 1);
                    else {

                        if (mPublicationType == PublicationsActivity.FIND_OUT_TYPE) {
                            Publication publicacion = list.get(getLayoutPosition());
                            ProductsZoomDialog.newInstance(publicacion.getUrl()).show(mContext.getSupportFragmentManager(), "WallpaperZoomDialog");
                        } else {
                            // The old mLastSelectedPosition is passed before it is overwritten, so
                            // the listener gets both positions; with no listener set, the new
                            // position is still recorded.
                            if (mOnPlayListener != null)
                                mOnPlayListener.onPlay(getLayoutPosition(), mLastSelectedPosition);

                            mLastSelectedPosition = getLayoutPosition();
                        }
                    }
                    break;
                case R.id.news_zoom_out:
                    if (mResourceType == 0) {
                        // At the minimum size, zoom(12) is clamped back to 13, so repeated taps
                        // stop shrinking.
                        zoom(mScaleFactor - 1);
                    } else {
                        Publication publication = list.get(getLayoutPosition());
                        String url = publication.getUrl();
                        // The name guessed from the URL is reused as the download title, the saved
                        // file name and in the failure message.
                        String filename = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));

                        // When permission is missing, a request is shown and nothing downloads on
                        // this tap; the user has to tap again once it is granted.
                        if (haveStoragePermission()) {
                            // With emulated external storage, the system DownloadManager saves
                            // images to the public Pictures folder and everything else to
                            // Ringtones, with a notification shown during the download and after
                            // it completes.
                            if (Environment.isExternalStorageEmulated()) {
                                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                if (mPublicationType == PublicationsActivity.FIND_OUT_TYPE)
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename);
                                else
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_RINGTONES, filename);
                                request.setTitle(filename);
                                request.setDescription("Example Pharmacy");
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                downloadManager.enqueue(request);
                            } else {
                                // Network I/O may not run on the main thread, so the file is
                                // fetched and written on a thread of its own.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The whole file is read into memory in 1 KB chunks
                                            // before anything is written, so a failed fetch leaves
                                            // no partial file behind.
                                            URL root = new URL(url);
                                            InputStream input = new BufferedInputStream(root.openStream());
                                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                                            byte[] data = new byte[1024];

                                            int count;

                                            try {
                                                while (-1 != (count = input.read(data))) {
                                                    output.write(data, 0, count);
                                                }
                                                output.close();
                                            } finally {
                                                input.close();
                                            }

                                            byte response[] = output.toByteArray();

                                            // This branch saves into the app's internal files
                                            // directory instead of public storage.
                                            String path = mContext.getFilesDir().getPath();
                                            FileOutputStream fileOutputStream;
                                            // FileOutputStream does not create directories, so the
                                            // Pictures or Ringtones folder is made first.
                                            new File(path, mPublicationType == PublicationsActivity.FIND_OUT_TYPE ? "Pictures" : "Ringtones").mkdirs();
                                            if (mPublicationType == PublicationsActivity.FIND_OUT_TYPE)
                                                fileOutputStream = new FileOutputStream(path + "/Pictures/" + filename);
                                            else
                                                fileOutputStream = new FileOutputStream(path + "/Ringtones/" + filename);

                                            try {
                                                fileOutputStream.write(response);
                                            } finally {
                                                fileOutputStream.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Toasts must be shown on the main thread, so the
                                            // failure message is posted there from this worker
                                            // thread.
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mContext, "No se pudo descargar " + filename, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    break;
                case R.id.news_read_more:
                    // Toggles the item's expanded flag, rebinds the row so onBindViewHolder
                    // expands or collapses it and swaps the label, then scrolls so the row's top
                    // sits at the top of the grid.
                    list.get(getLayoutPosition()).setExpanded(!list.get(getLayoutPosition()).isExpanded());
                    notifyItemChanged(getLayoutPosition());
                    mStaggeredGridLayoutManager.scrollToPositionWithOffset(getLayoutPosition(), 0);
                    break;
                case R.id.news_find_out_more:
                    // Opens the address in whichever app handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/ExamplePharmacy"));
                    context.startActivity(i);
                    break;
            }
        }

        @Override
        public void zoom(Float scale) {
            // Clamps the size to the range 13 to 50 (51 becomes 50, 12 becomes 13), then applies
            // it to this row's text views only.
            mScaleFactor = scale > 50 ? 50 : scale;
            mScaleFactor = mScaleFactor > 13 ? mScaleFactor : 13;

            mTitle.setTextSize(mScaleFactor);
            if (mDescription != null)
                mDescription.setTextSize(mScaleFactor);
            if (mDownloadsNumber != null)
                mDownloadsNumber.setTextSize(mScaleFactor);
        }

        public boolean haveStoragePermission() {
            // Runtime permission checks exist only from API 23; on older versions the permission
            // is granted at install, so true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    // Request code 1 identifies this request in the activity's permission result;
                    // false is returned at once because the user's answer arrives later.
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } else {
                return true;
            }
        }
    }
}
