/*
 * Shows one Document, passed under the "doc" argument, as a title and as HTML content rendered in
 * a WebView with JavaScript enabled. onCreateView hides the cart inside HomeActivity, reads the
 * argument, finds the views and fills them, and it catches and prints anything thrown on the way.
 */
package com.torvidex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hb.coffee.model.Document;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class DocumentDetailFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private TextView txtTitle;
	private WebView webView;
	private Document document;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.fragment_document_detail,
					container, false);
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void initComponent(View v) {
		initialSetUp();
		getBundleData();
		setReferences(v);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).hideCart();
		}
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without a "doc" argument, document stays null and setValues throws, which
			// onCreateView catches, leaving the views empty.
			document = (Document) bundle.getSerializable("doc");
		}
	}

	private void setReferences(View v) {
		webView = (WebView) rootView.findViewById(R.id.webView);
		txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
	}

	private void setValues() {
		txtTitle.setText(document.getTitle());
		webView.getSettings().setJavaScriptEnabled(true);
		// The content is loaded as an HTML string decoded as UTF-8, with no base URL and no
		// history URL.
		webView.loadDataWithBaseURL(null, document.getContent(), "text/html",
				"UTF-8", null);
	}

	private void setClickEvents() {

	}

	@Override
	public void update() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onResume() {
		super.onResume();
		((Coffee) getActivity().getApplication()).setSelectedFragment("");
	}
}
