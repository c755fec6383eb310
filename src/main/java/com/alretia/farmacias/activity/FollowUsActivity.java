/*
 * Opens the pharmacy's social profiles or a contact screen from a set of buttons. Each social
 * button picks a package name, an app URI and a web URL; if that package is installed the app URI
 * is opened, otherwise the web URL, while the contact button, which sets no package, opens
 * FollowUsContactActivity. After the first layout pass the contact row is resized to the Instagram
 * button's height.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ToolbarActivity;

public class FollowUsActivity extends ToolbarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle("Síguenos");
		setBackIconAsDisplayHome();
		setBackIconColor(R.color.farmaciasBlueColor);
		
		findViewById(R.id.youtube).setOnClickListener(this);
		findViewById(R.id.facebook).setOnClickListener(this);
		findViewById(R.id.twitter).setOnClickListener(this);
		findViewById(R.id.instagram).setOnClickListener(this);
		findViewById(R.id.contacto).setOnClickListener(this);

		final RelativeLayout contactoRelativeLayout = (RelativeLayout) findViewById(R.id.contacto_relative_layout);
		// Runs once: the listener removes itself, using the older method name before Jelly Bean,
		// and then copies the Instagram button's layout height.
		contactoRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					contactoRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					contactoRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				contactoRelativeLayout.getLayoutParams().height = findViewById(R.id.instagram).getLayoutParams().height;
				contactoRelativeLayout.requestLayout();
			}
		});

		sendAnalytic("Síguenos");
	}

	@Override
	public void onClick(View view) {
		// Empty defaults mean the contact button, or any view not listed in the switch, leads to
		// the contact screen.
		String packageName = "";
		String urlApp = "";
		String urlWeb = "";
		
		switch (view.getId()) {
		case R.id.facebook:
			packageName = "com.facebook.katana";
			urlApp = "fb://facewebmodal/f?href=https://facebook.com/ExamplePharmacy";
			urlWeb = "https://facebook.com/ExamplePharmacy";
			break;
		case R.id.twitter:
			packageName = "com.twitter.android";
			urlApp = "twitter://user?user_id=100000001";
			urlWeb = "https://twitter.com/examplepharmacy";
			break;
		case R.id.youtube:
			packageName = "com.google.android.youtube";
			urlApp = "http://www.youtube.com/user/examplepharmacy";
			urlWeb = urlApp;
			break;
		case R.id.instagram:
			packageName = "com.instagram.android";
			urlApp = "http://instagram.com/_u/examplepharmacy";
			urlWeb = urlApp;
			break;
		}
		
		if (packageName.isEmpty()) {
			Intent intent = new Intent(this, FollowUsContactActivity.class);
			startActivity(intent);
			return;
		}

	    Intent intent;
		try {
		    // getPackageInfo throws when the package is not installed, and the catch then falls
		    // back to the web URL; YouTube and Instagram use the same http URL on both paths.
		    this.getPackageManager().getPackageInfo(packageName, 0);
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
		}
		startActivity(intent);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.follow_us;
	}
}
