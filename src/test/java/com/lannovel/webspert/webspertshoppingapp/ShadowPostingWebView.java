package com.lannovel.webspert.webspertshoppingapp;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what the app posts to a WebView, which Robolectric's own shadow does not. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    String postedUrl;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
    }
}
