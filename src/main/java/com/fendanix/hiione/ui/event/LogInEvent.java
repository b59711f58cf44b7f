package com.fendanix.hiione.ui.event;

/**
 * 登录事件
 */

public class LogInEvent {
}
