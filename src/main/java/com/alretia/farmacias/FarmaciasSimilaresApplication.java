package com.alretia.farmacias;

import android.annotation.SuppressLint;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Application subclass kept as a static singleton; MultiDexApplication lets the app load classes
 * from more than one dex file.
 */
public class FarmaciasSimilaresApplication extends MultiDexApplication {

    public static FarmaciasSimilaresApplication farmaciasSimilaresApplication;
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
        // Set before anything else uses it, so getAppContext returns null and handleSSLHandshake
        // cannot open the resource until onCreate has run.
        farmaciasSimilaresApplication = this;

		Fabric.with(this, new Crashlytics());

		Fresco.initialize(this);
	}
	
    public static FarmaciasSimilaresApplication getAppContext() {
        return farmaciasSimilaresApplication;
    }
	
	 /**
     * Gets the default {@link com.google.android.gms.analytics.Tracker}
     * for this {@link android.app.Application}.
     * @return Tracker
     */
	public synchronized Tracker getDefaultTracker() {

		// The tracker is created lazily, once; synchronized so concurrent callers share the same
		// instance.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	/**
	 * Replaces the process-wide default socket factory of HttpsURLConnection with one that trusts
	 * only the certificate in R.raw.certificado. Any exception is printed and the previous default
	 * stays in place.
	 */
	@SuppressLint("TrulyRandom")
	public static void handleSSLHandshake() {
		try {
			// Load the CA from a raw resource
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = farmaciasSimilaresApplication.getResources().openRawResource(R.raw.certificado);
			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
				System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
			} finally {
				caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty keystore, so the single "ca" entry is the only
			// trusted certificate.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);

			// Tell the URLConnection to use a SocketFactory from our SSLContext
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
