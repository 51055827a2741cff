/*
 * Shows the privacy policy page at Constants.PRIVACY_POLICY_URL in a WebView with JavaScript
 * enabled, under a progress dialog that stays up until the page finishes loading.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalvenex.watchedplayer.hdvideo.R;

import unnamed.Constants;
import android.support.v7.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        progressDialog=new ProgressDialog(this);
        webView=findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false lets the WebView load http and https links itself. Any other
                // scheme, such as mailto:, is handed to the system through ACTION_VIEW and is not
                // loaded in the WebView.
                if (url.startsWith("http:") || url.startsWith("https:"))
                {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // The error description is shown only as a short toast.
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.setMessage("Loading...");
        // Touching outside does not dismiss the dialog, so it stays until onPageFinished.
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before loadUrl, so it is already up when the first callback arrives.
        progressDialog.show();
        webView.loadUrl(Constants.PRIVACY_POLICY_URL);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the screen at once instead of stepping back through the WebView's pages.
        finish();
    }
}
