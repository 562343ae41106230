/*
 * Plain holder that HomeFragmentListAdapter reads through package access to fill one list row.
 */
package com.fenlaro.aa12stepguide;

/**
 * One row of a list: its icon, title and subtitle. The row's position and type are given by the
 * lists but read by nothing.
 */
public class HomeFragmentListData {
    /**
     * A drawable resource id, given to setImageResource.
     */
    int img;
    String title;
    String sub;

    public HomeFragmentListData(int img, String title, int position, int type, String sub) {
        this.img = img;
        this.title = title;
        this.sub = sub;
    }
}
