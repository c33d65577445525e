/*
 * Static helpers with no shared state. Two of them turn a URL into a Bundle of decoded strings: a
 * reads the query and the fragment, and b reads only the query, and both split the text in c.
 * Another passes a package's first readable signature to g.a, and another tests whether the device
 * locale is one of four Chinese locales. The last keeps a write-once string in the store returned
 * by a.a.
 */
package com.sina.weibo.sdk.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;

public final class k {

    public static Bundle a(String url) {
        try {
            URL u = new URL(url);
            Bundle b = c(u.getQuery());
            b.putAll(c(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Returns null when the package is not found or no signature has bytes; otherwise it returns
     * whatever g.a gives for those bytes.
     */
    public static String a(Context context, String pkgName) {
        String sign = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            int len = pinfo.signatures.length;
            // the first signature that yields bytes is used
            for (int i = 0; i < len; i++) {
                Signature s = pinfo.signatures[i];
                byte[] signature = s.toByteArray();
                if (signature != null) {
                    sign = g.a(signature);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            sign = null;
            
        }
        return sign;
    }

    public static boolean a(Context context) {
        try {
            Locale systemLocale = context.getResources().getConfiguration().locale;
            // Locale.equals compares language, country and variant exactly, so only zh, zh_CN and
            // zh_TW match, since SIMPLIFIED_CHINESE equals CHINA. zh_HK and en_US give false.
            if (Locale.CHINA.equals(systemLocale)
                || Locale.CHINESE.equals(systemLocale) 
                || Locale.SIMPLIFIED_CHINESE.equals(systemLocale)
                || Locale.TAIWAN.equals(systemLocale)) {
                
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure while reading the configuration counts as a Chinese locale.
            return true;
        }
    }

    /**
     * The fragment is ignored. Any exception, including a bad URI or a bad escape, gives an empty
     * Bundle.
     */
    public static Bundle b(String url) {
        try {
            URI u = new URI(url);
            return c(u.getQuery());
        } catch (Exception e) {
            return new Bundle();
        }

    }

    /**
     * Write-once value. When nothing is stored, value is saved and "" is returned. Later calls
     * return the stored string and leave it unchanged. A stored "" counts as nothing, so the next
     * call overwrites it.
     */
    public static String b(Context context, String value) {
        a store = a.a(context);
        String oldValue = store.a();
        if (TextUtils.isEmpty(oldValue)) {
            store.a(value);
            oldValue = "";
        }
        return oldValue;
    }

    /**
     * A null query gives an empty Bundle. Keys and values are URL-decoded as UTF-8, a key without
     * "=" gets "", and a repeated key keeps its last value: "a=1&b=x%20y&a=2" gives a="2", b="x y".
     */
    private static Bundle c(String query) {
        Bundle b = new Bundle();
        
        if (query == null) { 
            return b; 
        }
        
        // An empty query gives one empty piece, so the Bundle gets key "" with value "".
        String[] values = query.split("&");
        for (String s : values) {
            // Only the text between the first and second "=" is kept: "a=b=c" stores a="b", and
            // "=x" stores key "" with value "x".
            String[] keyValue = s.split("=");
            try {
                b.putString(URLDecoder.decode(keyValue[0], "UTF-8"),
                        URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires UTF-8 support, so this branch is not expected to run.
                e.printStackTrace();
            }
        }

        return b;
    }

}
