/*
 * Serializable bean holding one article post: its id, company, content, link, portrait path,
 * title, message type, three int-valued flags and a list of attached files.
 */
package com.fendanix.hiione.ui.model;

import java.io.Serializable;
import java.util.List;

public class ArticlePost implements Serializable {

    private int articleId;
    private String company;
    private String content;
    private String href;
    /**
     * These three flags are kept as int values rather than booleans; the bean only stores what it
     * is given.
     */
    private int isCollection;
    private int isObtain;
    private int isQuestionNaire;
    private int msgType;
    private String portraitPath;
    private String title;
    /**
     * Java serialization of an instance also needs this list and its VPostFile elements to be
     * serializable.
     */
    private List<VPostFile> fileList;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<VPostFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<VPostFile> fileList) {
        this.fileList = fileList;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsObtain() {
        return isObtain;
    }

    public void setIsObtain(int isObtain) {
        this.isObtain = isObtain;
    }

    public int getIsQuestionNaire() {
        return isQuestionNaire;
    }

    public void setIsQuestionNaire(int isQuestionNaire) {
        this.isQuestionNaire = isQuestionNaire;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
