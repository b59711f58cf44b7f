package com.fendanix.hiione.ui.model;

import java.io.Serializable;

/**
 * An image of an article; Serializable because ArticlePost holds a list of them.
 */
public class VPostFile implements Serializable {

    private String thumbnail;
    private String filePath;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFilePath() {
        return filePath;
    }
}
