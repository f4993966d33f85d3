/*
 * Plain holder pairing a display title with a link string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;

public class OperateLinkResult {
    @NonNull
    public String title;
    @NonNull
    public String link;
}
