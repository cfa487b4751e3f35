/*
 * Declares setup hooks: bind a layout, find views, add listeners, initialize data.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

public interface ImplBaseInterface {
    void BindContentLayout(int layoutId);

    void findView();

    void addListener();

    void initData();

}
