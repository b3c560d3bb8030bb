/*
 * Serializable base of the beans, with a public viewType that stays -1 until set.
 */
package com.pelvabex.createbyai.size.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public int viewType = -1;

    public void setViewType(int viewType){
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
