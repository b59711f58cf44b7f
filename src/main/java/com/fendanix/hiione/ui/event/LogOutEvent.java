package com.fendanix.hiione.ui.event;

/**
 * 注销登录事件
 */

public class LogOutEvent {
}
