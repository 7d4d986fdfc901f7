/*
 * Either shows one URL in a WebView, when the arguments hold PDF_URL, or lists the application's
 * documents as rows that each open a DocumentDetailFragment. Both containers are hidden first and
 * only the chosen one is made visible. Inside HomeActivity the header icon opens the sliding menu;
 * elsewhere it becomes a back icon that finishes the activity. Opening the URL switches the
 * WebView to a desktop user agent with a wide viewport and zoom.
 */
package com.torvidex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.torvidex.customviews.CustomTextView;
import com.hb.coffee.model.Document;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class DocumentFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Argument keys: PDF_URL holds the address to open and TITLE the header text.
	 */
	public static String PDF_URL = "PDF_URL";
	public static String TITLE = "TITLE";
	private View rootView;
	private ImageView imgMenu;
	private TextView txtTitle;
	private RelativeLayout relHeader;
	private LinearLayout lnrDocs;
	private CustomTextView txtNoData;
	private Coffee coffee;
	private ScrollView svDocuments;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater
					.inflate(R.layout.fragment_document, container, false);
			initComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void initComponent() {
		initialSetUp();
		setReferences();
		setClickEvents();
		// Matches onClick, which finishes the activity when it is not a HomeActivity.
		if (!(getActivity() instanceof HomeActivity)) {
			imgMenu.setImageResource(R.drawable.ic_back);
		}
		webView.setVisibility(View.GONE);
		svDocuments.setVisibility(View.GONE);
		if (getArguments() != null && getArguments().containsKey(PDF_URL)) {
			loadPdf(getArguments().getString(PDF_URL), getArguments().getString(TITLE));
		} else {
			setValues();
		}

	}

	/**
	 * Replaces the first parenthesised part of the user agent with a desktop Linux token; for
	 * example "A (B) C" becomes "A (X11; Linux x86_64) C". With no "(" or ")", substring throws,
	 * the catch keeps the original agent, and the settings below still apply.
	 */
	public void setDesktopMode(WebView webView, boolean enabled) {
		String newUserAgent = webView.getSettings().getUserAgentString();
		if (enabled) {
			try {
				String chromeUserAgent = webView.getSettings()
						.getUserAgentString();
				String substring = webView.getSettings().getUserAgentString()
						.substring(chromeUserAgent.indexOf("("),
								chromeUserAgent.indexOf(")") + 1);
				newUserAgent = webView.getSettings().getUserAgentString()
						.replace(substring, "(X11; Linux x86_64)");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Passing null makes the WebView go back to its default user agent.
			newUserAgent = null;
		}
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setUserAgentString(newUserAgent);
		// With both on, the page lays out at desktop width and starts zoomed out to fit the
		// screen.
		webView.getSettings().setUseWideViewPort(enabled);
		webView.getSettings().setLoadWithOverviewMode(enabled);
		// Reload applies the new settings to the page already shown; loadPdf then loads its URL
		// after this.
		webView.reload();
	}

	private void loadPdf(String pdfUrl, String title) {
		txtTitle.setText(title);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps navigation inside this WebView instead of handing links to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setDesktopMode(webView, true);
		webView.loadUrl(pdfUrl);
	}

	private void initialSetUp() {
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).hideCart();
		}
		coffee = ((Coffee) getActivity().getApplication());
	}

	private void setReferences() {
		imgMenu = (ImageView) rootView.findViewById(R.id.imgMenu);
		relHeader = (RelativeLayout) rootView.findViewById(R.id.relHeader);
		txtTitle = (TextView) relHeader.findViewById(R.id.txtTitle);
		lnrDocs = (LinearLayout) rootView.findViewById(R.id.lnrDocuments);
		txtNoData = (CustomTextView) rootView.findViewById(R.id.txtNoData);
		svDocuments = (ScrollView) rootView.findViewById(R.id.svDocuments);
		webView = (WebView) rootView.findViewById(R.id.webView);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void setValues() {
		svDocuments.setVisibility(View.VISIBLE);
		if (getActivity() != null) {
			// Clearing first keeps repeated calls from stacking duplicate rows.
			lnrDocs.removeAllViews();
			if (coffee.getDocs() != null && coffee.getDocs().size() > 0) {
				txtNoData.setVisibility(View.GONE);
				lnrDocs.setVisibility(View.VISIBLE);
				View view;
				LayoutInflater layoutInflater = getActivity()
						.getLayoutInflater();
				for (int i = 0; i < coffee.getDocs().size(); i++) {
					view = layoutInflater.inflate(R.layout.row_documents, null);
					// Each row carries its Document as a tag, and the click handler reads it back
					// from the tag rather than from the loop index.
					view.setTag(coffee.getDocs().get(i));
					((TextView) view.findViewById(R.id.txtTitle))
							.setText(((Document) coffee.getDocs().get(i)).getTitle());
					// The last row hides its divider line.
					if (i == coffee.getDocs().size() - 1) {
						view.findViewById(R.id.viewLine).setVisibility(
								View.GONE);
					}
					lnrDocs.addView(view);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DocumentDetailFragment documentDetailFragment = new DocumentDetailFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("doc", (Document) view
									.getTag());
							documentDetailFragment.setArguments(bundle);
							FragmentTransaction ft = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ft.setCustomAnimations(R.anim.enter_from_right,
									R.anim.exit_to_left, R.anim.enter_from_left,
									R.anim.exit_to_right);
							ft.addToBackStack(DocumentFragment.class
									.getSimpleName());
							// Added on top of this list with a back stack entry, so back returns
							// to the list.
							ft.add(R.id.container, documentDetailFragment)
									.commit();
						}
					});
				}
			} else {
				txtNoData.setVisibility(View.VISIBLE);
				lnrDocs.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (coffee != null) {
			coffee.setSelectedFragment("");
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgMenu:
			if (getActivity() instanceof HomeActivity) {
				((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			} else {
				getActivity().finish();
			}
			break;
		}
	}
}
