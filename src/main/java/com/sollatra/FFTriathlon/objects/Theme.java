package com.sollatra.FFTriathlon.objects;

import java.io.Serializable;

/**
 * A theme of the app, in a theme category (0 for the whole list), at its place in that list.
 */
public class Theme implements Serializable {
    private long themeCategoryID;
    private int order;

    public long getThemeCategoryID() {
        return themeCategoryID;
    }

    public void setThemeCategoryID(long themeCategoryID) {
        this.themeCategoryID = themeCategoryID;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
