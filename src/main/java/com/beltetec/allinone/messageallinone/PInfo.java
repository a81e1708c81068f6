/*
 * Holds one launchable app as PackageInstall reads it. AddAppFragment shows its label and stores
 * its package name, and FreeAppFragment matches on the package name; no field can change after
 * construction.
 */
package com.beltetec.allinone.messageallinone;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its label, package name and icon.
 */
public class PInfo {
    private String appname;
    private String pname;
    private Drawable icon;

    public PInfo(String appname, String pname, Drawable icon) {
        this.appname = appname;
        this.pname = pname;
        this.icon = icon;
    }

    public String getAppname() {
        return appname;
    }

    public String getPname() {
        return pname;
    }

    public Drawable getIcon() {
        return icon;
    }
}
