/*
 * Describes an external navigation app by display name, image name, a URI format string and a
 * package name. isAppInstalled asks the PackageManager whether the package exists. startNavigation
 * fills the URI template with a coordinate pair and sends an ACTION_VIEW intent limited to that
 * package.
 */
package com.alretia.farmacias.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public class NavigationApp {
    private String mAppPackage;
    private String mName;
    private String mImageName;
    /**
     * Used as a String.format pattern, so it must hold one %s where the coordinates go.
     */
    private String mUri;
    private String mLatLng;

    public NavigationApp(String name) {
        this.mName = name;
    }

    public NavigationApp(String name, String imageName) {
        this.mName = name;
        this.mImageName = imageName;
    }

    public NavigationApp(String name, String imageName, String uri, String appPackage) {
        this.mName = name;
        this.mImageName = imageName;
        this.mUri = uri;
        this.mAppPackage = appPackage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public boolean isAppInstalled(PackageManager packageManager) {
        boolean isAppInstalled = false;
        // getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
        // flag false.
        try {
            packageManager.getPackageInfo(mAppPackage, 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not present: not installed
        }
        return isAppInstalled;
    }

    public void startNavigation(Context mContext, LatLng latLng, String placeName) throws ActivityNotFoundException {
        // For example, latitude 19.43 and longitude -99.13 give "19.43, -99.13", and with mUri
        // "geo:%s" the result is "geo:19.43, -99.13".
        String latLngString = String.format("%s, %s", latLng.latitude, latLng.longitude);
        String uri = String.format(mUri, latLngString);
        Uri geoLocation = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
        // setPackage limits the intent to that app. If the app is missing, startActivity throws
        // ActivityNotFoundException to the caller.
        intent.setPackage(mAppPackage);
        mContext.startActivity(intent);
    }

    @Override
    public String toString() {
        // Fields are joined with semicolons, and unset fields appear as the text null.
        return String.format("%s;%s;%s;%s", mName, mImageName, mUri, mAppPackage);
    }
}
