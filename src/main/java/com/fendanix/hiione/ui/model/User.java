package com.fendanix.hiione.ui.model;

import java.io.Serializable;

/**
 * Profile of the logged-in account, saved with LoginUserModel.
 */
public class User implements Serializable {

    private String portraitPath;
    private String UIname;

    public String getPortraitPath() {
        return portraitPath;
    }

    public String getUIname() {
        return UIname;
    }
}
