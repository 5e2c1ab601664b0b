/*
 * Holds one entry of the launcher's app list: its title, package name, position, and the referrer
 * and campaign values that StoreHelper.openGooglePlay adds to a store link. The constructor leaves
 * the installed flag false, and StoreHelper.markInstalled resets it and then sets it by matching
 * package names against the device's installed applications.
 */
package com.peldaria.mhclauncher.library;

/**
 * App information.
 */
public class LauncherApp {
    /**
     * Starts false, as every boolean field does, until markInstalled finds a matching package.
     */
    private boolean installed;
    private String packageName;
    private String title;
    private String campaign;
    private String referrer;
    /**
     * The initializer of 0 is always overwritten by the only constructor, so it takes effect only
     * if another constructor is added that skips order.
     */
    private int order = 0;

    public LauncherApp(String title, String packageName, int order, String referrer, String campaign) {
        this.packageName = packageName;
        this.title = title;
        this.order = order;
        this.referrer = referrer;
        this.campaign = campaign;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
