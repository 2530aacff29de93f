/*
 * Holds one navigation drawer entry: a title, an int icon value and a flag for showing a
 * notification marker. Each setter stores its value without checks.
 */
package com.quarovia.ctubusguide.model;

public class NavDrawerItem {
    private String Title;
    private int Icon;
    private boolean ShowNotify;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isShowNotify() {
        return ShowNotify;
    }

    public void setShowNotify(boolean showNotify) {
        ShowNotify = showNotify;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }
}
