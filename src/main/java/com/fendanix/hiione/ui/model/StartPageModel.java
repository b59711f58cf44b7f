/*
 * Serializable bean with two strings for the start page: an image path and a version number.
 */
package com.fendanix.hiione.ui.model;

import java.io.Serializable;

public class StartPageModel implements Serializable {

    private String andImgPath;
    private String andVerNum;

    public String getAndImgPath() {
        return andImgPath;
    }

    public void setAndImgPath(String andImgPath) {
        this.andImgPath = andImgPath;
    }

    public String getAndVerNum() {
        return andVerNum;
    }

    public void setAndVerNum(String andVerNum) {
        this.andVerNum = andVerNum;
    }
}
