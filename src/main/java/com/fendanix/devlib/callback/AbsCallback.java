/*
 * Callback contract for the request classes: subclasses must parse the body and handle success,
 * while the cache hook does nothing by default and the default error hook only prints a non-null
 * exception.
 */
package com.fendanix.devlib.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调的基类。convertSuccess 在网络线程把响应体解析成 T，其余方法都在主线程执行。
 */
public abstract class AbsCallback<T> {

    /** 把响应体解析成 T；抛出异常或解析不出时走 onError */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** FIRST_CACHE_THEN_REQUEST 时，缓存的结果先到这里 */
    public void onCacheSuccess(T t, Call call) {
    }

    /** 请求失败、服务器返回错误码或响应无法解析 */
    public void onError(Call call, Response response, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
