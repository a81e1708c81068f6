/*
 * Carries one app row between DBHelper and the screens. Each constructor fills a different subset
 * of fields: the five-argument one matches a full database row, the one with image and name adds
 * display data, the two-argument one has what DBHelper.UpdateState reads, and the three-argument
 * one has what UpdatePackage reads. Fields a constructor leaves out stay null or 0.
 */
package com.beltetec.allinone.messageallinone.entity;

import android.graphics.drawable.Drawable;

/**
 * One stored app: last-open time, open count, package, lock state (0 unlocked, 1 locked) and the
 * added flag (1 when added from Add App), with the label and icon when it is shown.
 */
public class EntityInstallInfo {
    private String dateOpen;
    /**
     * Per the class comment this is the open count, kept as text; rows stored from AddAppFragment
     * start at "0".
     */
    private String timeOpen;
    private String packageName;
    private Drawable image;
    private String appName;
    private int state;
    /**
     * Only the five-argument constructor sets it, so rows written from any other instance are
     * stored with added 0.
     */
    private int added;

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName, int state, int added) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
        this.state = state;
        this.added = added;
    }

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName, Drawable image, String appName, int state) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
        this.image = image;
        this.appName = appName;
        this.state = state;
    }

    public EntityInstallInfo(String packageName, int state) {
        this.packageName = packageName;
        this.state = state;
    }

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
    }

    public String getDateOpen() {
        return dateOpen;
    }

    public String getTimeOpen() {
        return timeOpen;
    }

    public void setTimeOpen(String timeOpen) {
        this.timeOpen = timeOpen;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getImage() {
        return image;
    }

    public String getAppName() {
        return appName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAdded() {
        return added;
    }
}
