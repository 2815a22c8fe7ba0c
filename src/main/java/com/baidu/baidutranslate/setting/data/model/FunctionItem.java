/*
 * Holds one settings function entry. The display name, icon resource and route are fixed at
 * construction, while the jump URL, title and new-point badge flag are set afterwards.
 */
package com.baidu.baidutranslate.setting.data.model;

/**
 * 功能项的javabean
 */
public final class FunctionItem {

    private String name;
    private int iconRes;
    private String route;
    /**
     * Jump URL and title stay null unless set; the presenter sets them for the free flow and
     * satisfaction entries, which the adapter forwards in a bundle.
     */
    private String jumpUrl;
    private String title;
    /**
     * Drives the row badge; the adapter clears it after the skin center is opened.
     */
    private boolean newPoint;

    public FunctionItem(String name, int iconRes, String route) {
        this.name = name;
        this.iconRes = iconRes;
        this.route = route;
    }

    public final String getName() {
        return name;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final String getRoute() {
        return route;
    }

    public final String getJumpUrl() {
        return jumpUrl;
    }

    public final void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean isNewPoint() {
        return newPoint;
    }

    public final void setNewPoint(boolean newPoint) {
        this.newPoint = newPoint;
    }
}
