/*
 * A WebView whose three constructors all pass the given context through withDefaultConfiguration,
 * which on Android 11 (API 30, R) and later replaces it with a context made from a freshly
 * constructed Configuration, while older versions keep the caller's context.
 */
package com.pritabex.dartnbiot.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(withDefaultConfiguration(context));
    }

    private static Context withDefaultConfiguration(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // createConfigurationContext returns a new context, so the caller's own context and
            // its configuration are left as they were.
            return context.createConfigurationContext(new Configuration());
        }

        return context;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(withDefaultConfiguration(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withDefaultConfiguration(context), attrs, defStyleAttr);
    }

}
