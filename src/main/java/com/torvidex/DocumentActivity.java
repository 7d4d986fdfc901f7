package com.torvidex;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows one document page, such as the Terms & Conditions or the Privacy Policy opened from
 * RegisterActivity. The intent's extras (DocumentFragment.PDF_URL and DocumentFragment.TITLE)
 * become the arguments of a DocumentFragment, which loads the URL in its WebView; outside
 * HomeActivity its menu icon is a back arrow that finishes this activity.
 */
public class DocumentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);

		if (savedInstanceState == null) {
			DocumentFragment fragment = new DocumentFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
		}
	}
}
