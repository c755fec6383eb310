/*
 * Hosts the home screen: a navigation drawer around a MainMenuFragment, which is kept under the
 * tag "MainMenuFragment". On creation it wires the drawer, attaches the fragment, sends the
 * Firebase device token to the server when one is available, and passes the launching intent
 * through onNewIntent. onNewIntent turns a notification's section name into either a drawer item
 * or a contests request on the fragment. Drawer items open their activities through
 * onNavigationItemSelected. onResponse records token registration and rating parameters in the
 * "FARMACIAS_PREFERENCES" preferences. The fragment reports search focus through OnFocus, and
 * onDrawerOpened uses that to clear the focus.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.fragment.MainMenuFragment;
import com.alretia.farmacias.model.Parametros;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.TokenFCM;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class HomeActivity extends ReceiverActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainMenuFragment.OnFocusSearchView, DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * The instance created in onCreate, which onDrawerOpened calls. onNewIntent instead looks the
     * fragment up by its tag.
     */
    private MainMenuFragment mainMenuFragment;
    /**
     * Set by the fragment through OnFocus and read when the drawer opens.
     */
    private boolean onFocusSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarContentType(false);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState runs after the
        // listeners are added so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.home_navigation_drawer_open,  R.string.home_navigation_drawer_close);

        mDrawerLayout.addDrawerListener(drawerToggle);
        // A second listener so that onDrawerOpened is called on this activity.
        mDrawerLayout.addDrawerListener(this);
        drawerToggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.home_nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        mainMenuFragment = new MainMenuFragment();
        // The tag is what onNewIntent uses to find this fragment again; committed at once so that
        // the launching intent's onNewIntent below finds it too.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, mainMenuFragment, "MainMenuFragment")
                .commitNow();

        getSharedPreferences("FARMACIAS_PREFERENCES", MODE_PRIVATE);
        // The registration request is sent only when Firebase returns a token.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        if (deviceToken != null) makePushNotificationRequest(deviceToken);

        sendAnalytic("Principal");
        // Sends the launching intent through the same routing as intents that arrive later.
        onNewIntent(getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null)return;

        // The section comes either from a plain extra or from the "click_action" field of the JSON
        // in the "seccion" extra. The plain extra wins when both are present.
        String section = intent.getStringExtra("NOTIFICATION_CLICK_ACTION_KEY");
        String dataJSON = intent.getStringExtra("seccion");

        // For example, seccion = {"click_action":"Novedades"} gives "novedades", which selects
        // nav_news. JSON that fails to parse becomes "", which matches no case.
        if(section == null && dataJSON != null){
            //Verifica que sea una notificación tipo "section"
            try {
                JSONObject jsonData = new JSONObject(dataJSON);
                section = jsonData.getString("click_action");
            }
            catch (Exception e) {
                section = "";
            }
        }
        // A value of 0 means no drawer item is triggered. The contests cases act on the fragment
        // instead.
        int view = 0;

        if(section!=null){
            switch (section.toLowerCase()){
                case "novedades":
                    view = R.id.nav_news;
                    break;
                case "simitips":
                    view = R.id.nav_simitips;
                    break;
                case "descubremas":
                    view = R.id.nav_find_out;
                    break;
                case "concursos":
                    view = 0;
                    // Reuses the tagged fragment when it exists, otherwise puts in a new one.
                    // commitAllowingStateLoss lets the transaction run even after the activity's
                    // state has been saved, where commit would throw.
                    MainMenuFragment mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
                    if (mainMenuFragment != null) {
                        mainMenuFragment.makeConcursosRequest();
                    } else {
                        MainMenuFragment newFragment = new MainMenuFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.home_content, newFragment, "MainMenuFragment")
                                .commitAllowingStateLoss();
                    }
                    break;
                case "sorteo":
                    view = 0;
                    mainMenuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
                    if (mainMenuFragment != null) {
                        // Sets the flag before the request so that it is in place when the request
                        // runs.
                        mainMenuFragment.shouldOpenConcurso = true;
                        mainMenuFragment.makeConcursosRequest();
                    } else {
                        MainMenuFragment newFragment = MainMenuFragment.newInstance(true);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.home_content, newFragment, "MainMenuFragment")
                                .commitAllowingStateLoss();
                    }
                    break;
            }
            // Runs the menu item as a tap would, through onNavigationItemSelected, which starts
            // the activity and closes the drawer.
            if(view != 0) mNavigationView.getMenu().performIdentifierAction(view, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the home screen.
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // News, tips and find-out all open PublicationsActivity and differ only in the type extra.
        switch (item.getItemId()){
            case R.id.nav_simitips:{
                Intent intent = new Intent(this, PublicationsActivity.class);
                intent.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.SIMITIPS_TYPE);
                startActivity(intent);
                break;
            }
            case R.id.nav_news:{
                Intent intent = new Intent(this, PublicationsActivity.class);
                intent.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.NEWS_TYPE);
                startActivity(intent);
                break;
            }
            case R.id.nav_locations:{
                startActivity(new Intent(this, LocationsActivity.class));
                break;
            }
            case R.id.nav_vr:{
                startActivity(new Intent(this, RealidadAumentadaActivity.class));
                break;
            }
            case R.id.nav_find_out:{
                Intent intent = new Intent(this, PublicationsActivity.class);
                intent.putExtra(PublicationsActivity.PUBLICATION_TYPE_KEY, PublicationsActivity.FIND_OUT_TYPE);
                startActivity(intent);
                break;
            }
            case R.id.nav_products:{
                // CLEAR_TOP with SINGLE_TOP brings an existing NewProductsActivity in the back
                // stack to the front instead of stacking a second copy.
                Intent intent = new Intent(this, NewProductsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case R.id.nav_reminders:{
                startActivity(new Intent(this, RemindersActivity.class));
                break;
            }
            case R.id.nav_follow_us:{
                startActivity(new Intent(this, FollowUsActivity.class));
                break;
            }
            case R.id.nav_legal:{
                startActivity(new Intent(this, LegalActivity.class));
                break;
            }
        }

        // Closes the drawer for every item, including ids that no case matches. Returning true
        // marks the item as handled.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the token with the security attributes. The TokenFCM reply is handled in onResponse.
     */
    public void makePushNotificationRequest(String deviceToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", deviceToken);

        SecurityUtil.addSecurityAttributes(params);

        Receiver request = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, TokenFCM.class);
        request.execute("https://services.example/WebServices/SetTokenFCM", true, new JSONObject(params).toString());
        receiverArrayList.add(request);
    }

    @Override
    public void deployFragment(int position) {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.home_activity;
    }

    @Override
    public void onResponse(Object obj) {
        if (obj instanceof Response) {
            SharedPreferences sharedPreferences = getSharedPreferences("FARMACIAS_PREFERENCES", MODE_PRIVATE);
            Response response = (Response) obj;
            if (response.getData() instanceof TokenFCM) {
                    // The server accepted the token, so the refresh flag is cleared.
                    sharedPreferences.edit().putBoolean("IS_REFRESHED_TOKEN", false).apply();
            }
            else if (response.getData() instanceof Parametros){
                Parametros parametros = (Parametros) response.getData();
                // The count arrives as a string. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                sharedPreferences.edit().putInt("PREFERENCES_CANTIDAD_CALIFICACION_KEY", Integer.parseInt(parametros.getCantidadCalificacion())).apply();
            }
        }
    }

    @Override
    public void OnFocus(boolean onFocusSearchView) {
        this.onFocusSearchView = onFocusSearchView;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Opening the drawer while the search view has focus tells the fragment to drop that
        // focus.
        if (onFocusSearchView) mainMenuFragment.clerFocus();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
