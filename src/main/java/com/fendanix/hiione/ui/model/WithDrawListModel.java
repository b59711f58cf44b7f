package com.fendanix.hiione.ui.model;

import java.util.List;

/**
 * One page of withdrawal records: pageNum of pages.
 */
public class WithDrawListModel {

    private int pages;
    private int pageNum;
    private List<UserAccountBill> list;

    public int getPages() {
        return pages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<UserAccountBill> getList() {
        return list;
    }
}
