/*
 * Shows the app's web screen: a WebView with JavaScript and DOM storage enabled, whose page loads
 * and links go through WriteHandlingWebViewClient, opened on the English index that the local
 * server publishes under App.loc_domain.
 */
package com.selbevia.baobei.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevia.baobei.App;
import com.selbevia.baobei.R;
import com.selbevia.baobei.utils.WriteHandlingWebViewClient;

public class WebActivity extends AppCompatActivity {

    /**
     * Public so that the tests reach the WebView and the error image directly.
     */
    public WebView webView;
    public ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        img = findViewById(R.id.img);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WriteHandlingWebViewClient(this));
        webView.loadUrl(App.loc_domain + "english/index.html");
    }
}
