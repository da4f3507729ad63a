package com.welrolia.carquery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welrolia.carquery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewYSXYActivityTest {
    private final NewYSXYActivity activity = Robolectric.buildActivity(NewYSXYActivity.class).setup().get();

    @Test
    public void loadsPolicyAndKeepsLinksInside() {
        WebView webView = (WebView) activity.findViewById(R.id.web_new_ysxy);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://policy.example/x.php/TEv0S3/1005", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(100, webView.getSettings().getTextZoom());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://policy.example/next"));
        assertEquals("http://policy.example/next", shadow.getLastLoadedUrl());
    }

    @Test
    public void upClosesTheScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
