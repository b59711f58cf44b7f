package com.fendanix.devlib.rxbus;

/**
 * 事件总线接口
 */
public interface IDataBus {
    /**
     * 发送消息
     */
    void send(Object msg);

    /**
     * 注册
     */
    void register(Object obj);

    /**
     * 取消注册
     */
    void unRegister(Object obj);
}
