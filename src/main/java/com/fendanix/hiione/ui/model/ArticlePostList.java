/*
 * Serializable bean for one page of article results: a page count, a post article id, a main list
 * and a top list of ArticlePost, plus a clearData flag.
 */
package com.fendanix.hiione.ui.model;

import java.io.Serializable;
import java.util.List;

public class ArticlePostList implements Serializable {

    private int pages;
    private int postArticleId;
    private List<ArticlePost> vPostArticlesList;
    private List<ArticlePost> vPostArticlesTopList;
    /**
     * Defaults to false on a new instance; setClearData is the only way it changes.
     */
    private boolean clearData = false;

    public boolean isClearData() {
        return clearData;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPostArticleId() {
        return postArticleId;
    }

    public void setPostArticleId(int postArticleId) {
        this.postArticleId = postArticleId;
    }

    public List<ArticlePost> getvPostArticlesList() {
        return vPostArticlesList;
    }

    public void setvPostArticlesList(List<ArticlePost> vPostArticlesList) {
        this.vPostArticlesList = vPostArticlesList;
    }

    public List<ArticlePost> getvPostArticlesTopList() {
        return vPostArticlesTopList;
    }

    public void setvPostArticlesTopList(List<ArticlePost> vPostArticlesTopList) {
        this.vPostArticlesTopList = vPostArticlesTopList;
    }
}
