package com.fendanix.hiione.ui.enums;

/**
 * Cash withdrawal states, from in progress through refused, completed or delayed.
 */
public enum CashType {
    getting,//处理中
    refuse,//被拒绝
    complete,//交易完成
    delay//延迟中
}
