/*
 * Displays one subscription passed in the arguments, with its name as the title and its content
 * rendered as HTML in a web view. Setup hides the cart, reads the Serializable argument, finds the
 * views and fills them. The menu icon is hidden, and its click case does nothing.
 */
package com.torvidex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hb.coffee.model.Subscription;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class SubscriptionDetailFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private WebView webView;
    private TextView txtTitle;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // Reuses the document layout, which supplies the web view, the title and the menu
            // icon.
            rootView = inflater.inflate(R.layout
                    .fragment_document, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            // Setup errors are only printed, and the inflated, possibly partly filled view is
            // still returned.
            e.printStackTrace();
        }
        return rootView;
    }

    private void initComponent(View rootView) {
        initialSetUp();
        getBundleData();
        setReferences(rootView);
        setClickEvents();
        setValues();
    }

    private void initialSetUp() {
        ((HomeActivity)getActivity()).hideCart();
    }

    private void getBundleData() {
        // Arguments must hold a subscription entry; without it, setValues throws, and the catch in
        // onCreateView only prints the error.
        subscription = (Subscription) getArguments().getSerializable("subscription");
    }

    private void setReferences(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webView);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        rootView.findViewById(R.id.imgMenu).setVisibility(View.GONE);
    }

    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
    }

    private void setValues() {
        txtTitle.setText(subscription.getName());
        // With a null base URL the page loads against about:blank, so relative links in the
        // content resolve to no server; the string is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, subscription.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Coffee) getActivity().getApplication()).setSelectedFragment("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                break;
        }
    }

    @Override
    public void update() {

    }
}
