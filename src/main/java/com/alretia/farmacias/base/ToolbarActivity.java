package com.alretia.farmacias.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alretia.farmacias.FarmaciasSimilaresApplication;
import com.alretia.farmacias.R;

/**
 * Base for toolbar screens; the subclass layout must contain toolbar, toolbar_title, toolbar_image
 * and toolbar_background views.
 */
public abstract class ToolbarActivity extends AppCompatActivity implements View.OnClickListener{

    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected ImageView mToolbarImage;

    /* Analytics */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which search this layout.
        setContentView(getLayoutResource());

        mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar(), which is null until an action bar is set.
        setSupportActionBar(mToolbar);
        // Built-in title is hidden so only toolbar_title shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarImage = (ImageView) findViewById(R.id.toolbar_image);

        // Slide forward on open; onBackPressed plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        /* Analytics */
        FarmaciasSimilaresApplication application = (FarmaciasSimilaresApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /*
    * Layout resource of the activity
    * */
    public abstract int getLayoutResource();

    /*
    * Analytics
    * */
    public void sendAnalytic(String screenName){
        // Works only after onCreate has set the tracker; the screen name stays on the tracker for
        // later hits.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /*
    * Sets title of the activity, but the toolbar content type has to be updated manually
    *
    * @params String
    * */
    public void setToolbarTitle(String title){mToolbarTitle.setText(title);}

    /*
    * Sets title of the activity, but the toolbar content type has to be updated manually
    *
    * @params int string resource
    * */
    public void setToolbarTitle(int resource){mToolbarTitle.setText(resource);}

    /*
    * Sets an image (logo) for the Toolbar, but the toolbar content type has to be updated manually
    *
    * @params int drawble resource
    * */
    public void setToolbarImage(int resource){mToolbarImage.setImageResource(resource);}

    /*
    * Sets what view will display.
    *
    * @params Boolean (True (Title) - False (Logo))
    * */
    public void setToolbarContentType(boolean contentType) {
        // Hiding both first leaves exactly one of title or logo visible.
        mToolbarTitle.setVisibility(View.GONE);
        mToolbarImage.setVisibility(View.GONE);

        if (contentType){mToolbarTitle.setVisibility(View.VISIBLE);
        } else {mToolbarImage.setVisibility(View.VISIBLE);}
    }

    /*
    * Sets the back icon as an HomeAsUp icon.
    * */
    public void setBackIconAsDisplayHome(){getSupportActionBar().setDisplayHomeAsUpEnabled(true);}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow behaves like back; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /*
    * Sets a desired color for the Back icon
    * @params int color resource
    * */
    public void setBackIconColor(int color) {
        // color is a color resource id, not an ARGB value.
        final Drawable upArrow = ActivityCompat.getDrawable(this, R.drawable.ic_left_arrow);
        upArrow.setColorFilter(ActivityCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void setBackground(boolean display, int color, float alpha) {
        View backgroundView = findViewById(R.id.toolbar_background);
        if (display){
            backgroundView.setBackgroundColor(ActivityCompat.getColor(this, color));
            backgroundView.setAlpha(alpha);
            backgroundView.setVisibility(View.VISIBLE);
            // A click listener also makes the view consume touches aimed at views behind it.
            backgroundView.setOnClickListener(this);
        } else {
            backgroundView.setVisibility(View.GONE);
            backgroundView.setOnClickListener(null);
        }
    }

    /**
     * Empty by default; subclasses override it to react to toolbar background clicks.
     */
    @Override
    public void onClick(View v) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
