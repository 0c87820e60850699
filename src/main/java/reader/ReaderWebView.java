/*
 * WebView preset for reader content: scripts and DOM storage are on, automatic pop-up windows are
 * off and media may play without a gesture. Text zoom is fixed and minimum font sizes are lowered
 * to one, and both scrollbars are hidden.
 */
package reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public final class ReaderWebView extends WebView {
    public ReaderWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setTextZoom(100);
        // Compatibility mode lets secure pages load some insecure subresources instead of blocking
        // all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Remote debugging follows the license test flag, and because this setting is static it
        // applies to every WebView in the process.
        setWebContentsDebuggingEnabled(com.telnetro.readingsystem.base.LicenseManager.INSTANCE.isTest());
    }
}
