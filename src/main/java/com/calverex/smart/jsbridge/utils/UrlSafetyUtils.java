/*
 * Decides whether a URL passed to the web container may be loaded or opened as a navigation
 * target. containsDangerousPrefix does the shared work: it strips leading characters at or below
 * 0x20, lowercases the rest, and matches a prefix blacklist against both that text and its
 * percent-decoded form. isSafeToLoad is a quick gate that lets exactly "about:blank" through and
 * sends every other URL to that check. sanitizeWebTargetUrl adds a length cap, parsing, an
 * http/https scheme allowlist and a non-empty host rule, and returns the trimmed URL or null.
 * Rejections in the sanitizer are logged through WebLog with the URL truncated.
 */
package com.calverex.smart.jsbridge.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Web 侧导航 URL 安全判定。
 */
public final class UrlSafetyUtils {

    private static final String TAG = "UrlSafetyUtils";

    /**
     * Maximum number of characters in the trimmed URL that sanitizeWebTargetUrl accepts; anything
     * longer returns null.
     */
    private static final int MAX_URL_LENGTH = 8192;

    private static final Set<String> ALLOWED_WEB_SCHEMES = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList("http", "https")));

    /**
     * 前缀匹配黑名单。
     */
    private static final String[] DANGEROUS_PREFIXES = new String[] {
            "javascript:",
            "vbscript:",
            "data:",
            "blob:",
            "file:",
            "content:",
            "about:",
            "intent:",
            "jar:"
    };

    private static final Set<String> BLOCKED_NAV_SCHEMES = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.asList("javascript", "vbscript", "data", "blob", "file", "content", "jar")));

    private UrlSafetyUtils() {
    }

    /**
     * 判定 {@code url} 是否以黑名单 scheme 前缀开头（忽略大小写、前导空白与常见控制字符）。
     * 空字符串 / null 返回 false（调用方可能还要走其它语义）。
     */
    public static boolean containsDangerousPrefix(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = stripLeadingWhitespaceAndControls(url).toLowerCase(Locale.ROOT);
        if (startsWithAny(lower, DANGEROUS_PREFIXES)) {
            return true;
        }
        try {
            String decoded = Uri.decode(lower);
            if (decoded != null) {
                decoded = stripLeadingWhitespaceAndControls(decoded);
                if (startsWithAny(decoded, DANGEROUS_PREFIXES)) {
                    return true;
                }
            }
        } catch (Throwable ignore) {
            // ignore
        }
        return false;
    }

    /**
     * 快速门槛检查。仅拦截黑名单前缀，about:blank 直接放行。
     */
    public static boolean isSafeToLoad(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String trimmed = url.trim();
        // Only the exact text "about:blank" in any case passes here; other about: URLs reach the
        // "about:" prefix and are rejected.
        if ("about:blank".equalsIgnoreCase(trimmed)) {
            return true;
        }
        return !containsDangerousPrefix(trimmed);
    }

    /**
     * Uses a case-sensitive startsWith, so callers lowercase the value first.
     */
    private static boolean startsWithAny(@NonNull String value, @NonNull String[] prefixes) {
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String stripLeadingWhitespaceAndControls(@NonNull String value) {
        int idx = 0;
        int length = value.length();
        while (idx < length) {
            char c = value.charAt(idx);
            // Every char up to and including space (0x20) is skipped, which covers tab, CR, LF and
            // NUL.
            if (c <= 0x20) {
                idx++;
                continue;
            }
            break;
        }
        if (idx == 0) {
            return value;
        }
        return value.substring(idx);
    }

    /**
     * Long URLs are cut to 256 chars with "..." added so query strings don't flood the log.
     */
    private static String safeForLog(@Nullable String url) {
        if (url == null) {
            return "null";
        }
        if (url.length() > 256) {
            return url.substring(0, 256) + "...";
        }
        return url;
    }

    /**
     * 对外跳转类入参做安全校验。
     * 通过校验返回 trim 后 {@code url}；拒绝返回 {@code null}。仅允许带 host 的 http、https。
     */
    @Nullable
    public static String sanitizeWebTargetUrl(@Nullable String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return null;
        }
        String trimmed = rawUrl.trim();
        // Length 0 happens when the input is only whitespace.
        if (trimmed.length() == 0 || trimmed.length() > MAX_URL_LENGTH) {
            return null;
        }
        if (containsDangerousPrefix(trimmed)) {
            WebLog.w(TAG + " reject url, dangerous prefix: " + safeForLog(trimmed));
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(trimmed);
        } catch (Throwable t) {
            WebLog.w(TAG + " reject url, parse fail: " + safeForLog(trimmed));
            return null;
        }
        String scheme = uri.getScheme();
        // Input with no scheme, such as "example.com/path", is rejected here without a log entry.
        if (scheme == null) {
            return null;
        }
        if (!ALLOWED_WEB_SCHEMES.contains(scheme.toLowerCase(Locale.ROOT))) {
            WebLog.w(TAG + " reject url, scheme not allowed: " + scheme);
            return null;
        }
        // An opaque URI such as "https:foo" has a scheme but no host, so it is rejected.
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return trimmed;
    }
}
