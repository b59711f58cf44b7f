/*
 * Keeps a flat list of subscriber entries, one per annotated single-parameter public method of
 * each registered object, in a copy-on-write list so every loop walks a snapshot while entries are
 * added or removed. register skips an object already present and unRegister removes all entries of
 * that object by identity. send hands the event to dispatch, which calls each matching method by
 * reflection and rethrows the method's own exception unwrapped.
 */
package com.fendanix.devlib.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：register 的对象中带 {@link RegisterBus} 的公有单参数方法（含继承的）接收参数类型能接受的事件，
 * 总在主线程执行；在主线程 send 时直接执行，其他线程 send 时投递到主线程。
 */
public class RxBus implements IDataBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * Copy-on-write means removing inside a loop here cannot throw
     * ConcurrentModificationException.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void register(Object obj) {
        // Identity check; registering the same object twice would otherwise add duplicate entries
        // and deliver each event twice.
        if (obj == null || isRegistered(obj)) {
            return;
        }
        // getMethods returns only public methods, inherited ones included, so private or protected
        // annotated methods are never registered.
        for (Method method : obj.getClass().getMethods()) {
            if (method.isAnnotationPresent(RegisterBus.class) && method.getParameterTypes().length == 1) {
                subscribers.add(new Subscriber(obj, method));
            }
        }
    }

    @Override
    public void unRegister(Object obj) {
        for (Subscriber subscriber : subscribers) {
            // == compares identity, so an equal but distinct object does not unregister this one.
            if (subscriber.target == obj) {
                subscribers.remove(subscriber);
            }
        }
    }

    @Override
    public void send(final Object msg) {
        if (msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(msg);
                }
            });
        }
    }

    private boolean isRegistered(Object obj) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.target == obj) {
                return true;
            }
        }
        return false;
    }

    private void dispatch(Object msg) {
        // An event reaches every subscriber whose parameter type its class can be assigned to; a
        // method taking Object receives all events.
        for (Subscriber subscriber : subscribers) {
            // 已取消注册的对象（快照之后被移除的）不再收到事件
            if (subscriber.method.getParameterTypes()[0].isInstance(msg) && subscribers.contains(subscriber)) {
                try {
                    subscriber.method.invoke(subscriber.target, msg);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // The method's own exception is unwrapped so code calling send sees its
                    // original type rather than InvocationTargetException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }

    /**
     * One annotated method bound to its target; an object with three such methods has three
     * entries.
     */
    private static class Subscriber {
        final Object target;
        final Method method;

        Subscriber(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }
}
