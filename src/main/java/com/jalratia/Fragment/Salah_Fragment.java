/*
 * Shows the bundled asset page salah.html in a WebView with JavaScript enabled and sets the shared
 * title to "Salah".
 */
package com.jalratia.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalratia.GlobalVariables;
import com.jalratia.R;

public class Salah_Fragment extends Fragment {
    public WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.salah_fragment,
                container, false);
        GlobalVariables.title.setText("Salah");
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        mWebView.loadUrl("file:///android_asset/salah.html");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        return rootView;
    }
}
