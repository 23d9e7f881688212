/*
 * A cache key built from either a URL or a URL string together with a Headers value. Identity
 * comes from the key text plus the headers: equals and hashCode both use them, and updateDigest
 * feeds the key text's bytes into a MessageDigest. The percent-encoded URL, the URL object, the
 * key bytes and the hash are each computed on first use and then reused.
 */
package com.talrevia.mapsdk;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey implements CacheKey {
    private static final String safeChars = "@#&=*+-_.,:!?()/~'%;$";
    @Nullable
    private URL url;
    @Nullable
    private volatile byte[] cachedBytes;
    @Nullable
    private final URL sourceUrl;
    @Nullable
    private final String sourceString;
    @Nullable
    private String encodedUrl;
    private final Headers headers;
    /**
     * Zero means the hash has not been computed yet, so a key whose real hash is 0 recomputes it
     * on each call.
     */
    private int hashCache;

    public UrlCacheKey(URL sourceUrl) {
        this(sourceUrl, Headers.DEFAULT);
    }

    public UrlCacheKey(String sourceUrl) {
        this(sourceUrl, Headers.DEFAULT);
    }

    public UrlCacheKey(URL sourceUrl, Headers headers) {
        this.sourceUrl = Requires.requireNonNull(sourceUrl);
        this.sourceString = null;
        this.headers = Requires.requireNonNull(headers);
    }

    public UrlCacheKey(String sourceUrl, Headers headers) {
        this.sourceUrl = null;
        this.sourceString = Requires.requireNonEmpty(sourceUrl);
        this.headers = Requires.requireNonNull(headers);
    }

    public URL toUrl() throws MalformedURLException {
        return this.getUrl();
    }

    /**
     * Computed on the first call from getKeyString and reused afterwards. The digest is built from
     * the raw key text, not the encoded URL.
     */
    private byte[] getKeyBytes() {
        if (this.cachedBytes == null) {
            this.cachedBytes = this.getKeyString().getBytes(CHARSET);
        }

        return this.cachedBytes;
    }

    private String getEncodedUrl() {
        if (TextUtils.isEmpty(this.encodedUrl)) {
            String toEncode = TextUtils.isEmpty(this.sourceString) ? Requires.requireNonNull(this.sourceUrl).toString() : this.sourceString;
            this.encodedUrl = Uri.encode(toEncode, "@#&=*+-_.,:!?()/~'%;$");
        }

        return this.encodedUrl;
    }

    private URL getUrl() throws MalformedURLException {
        if (this.url == null) {
            this.url = new URL(this.getEncodedUrl());
        }

        return this.url;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(this.getKeyBytes());
    }

    /**
     * A key built from a URL returns that URL's toString(), so it can equal a key built from the
     * same text as a string.
     */
    public String getKeyString() {
        return this.sourceString != null ? this.sourceString : Requires.requireNonNull(this.sourceUrl).toString();
    }

    public Map<String, String> getHeaders() {
        return this.headers.toMap();
    }

    /**
     * Two keys are equal when their key texts and headers are both equal, whichever constructor
     * built them.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey)o;
            if (this.getKeyString().equals(other.getKeyString()) && this.headers.equals(other.headers)) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public String getSafeUrlString() {
        return this.getEncodedUrl();
    }

    /**
     * Combines the key text's hash with the headers' hash as text*31+headers, matching the fields
     * compared in equals.
     */
    @Override
    public int hashCode() {
        if (this.hashCache == 0) {
            this.hashCache = this.getKeyString().hashCode();
            this.hashCache = this.hashCache * 31 + this.headers.hashCode();
        }

        return this.hashCache;
    }

    @Override
    public String toString() {
        return this.getKeyString();
    }
}
