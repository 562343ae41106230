package com.fenlaro.aa12stepguide;

/**
 * One row of a list: its icon, title and subtitle.
 */
public class HomeFragmentListData {
    int img;
    String title;
    int position;
    int type;
    String sub;

    public HomeFragmentListData(int img, String title, int position, int type, String sub) {
        this.img = img;
        this.title = title;
        this.position = position;
        this.type = type;
        this.sub = sub;
    }
}
