/*
 * Wraps an installed application for a selectable list entry. The constructor loads the label and
 * the icon from the PackageManager once, and selected is a mutable flag. Sorting goes by package
 * name, not by label, using the default locale's Collator.
 */
package com.fenrivel.hulopro.ui.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.text.Collator;

public class SelectedApplicationItem implements Comparable<SelectedApplicationItem> {
    private final ApplicationInfo info;
    public String packageName;
    public final String name;
    public boolean selected;
    public final Drawable icon;

    public SelectedApplicationItem(final PackageManager packageManager, final ApplicationInfo info) {
        this.info = info;
        this.packageName = info.packageName;
        // Label and icon are loaded once here, so later reads of name and icon do not go back to
        // the PackageManager.
        this.name = info.loadLabel(packageManager).toString();
        this.icon = info.loadIcon(packageManager);
    }

    public String getShowName() {
        // Falls back to the package name when the label is null or empty.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return packageName;
    }

    @Override
    public String toString() {
        return packageName;
    }

    @Override
    public int compareTo(SelectedApplicationItem another) {
        // toString returns packageName, so "com.alpha" sorts before "com.beta" regardless of their
        // labels.
        return Collator.getInstance().compare(this.toString(), another.toString());
    }
}
