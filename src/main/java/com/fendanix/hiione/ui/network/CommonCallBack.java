/*
 * Base callback whose convertSuccess reads the whole response body and parses it as JSON into the
 * first type argument of the class that directly extends CommonCallBack.
 */
package com.fendanix.hiione.ui.network;

import com.fendanix.devlib.callback.AbsCallback;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 把响应体按子类给出的类型参数（如 LzyResponse&lt;LoginUserModel&gt;）解析；没有类型参数时解析成 LzyResponse，
 * data 为 Gson 的通用对象（Map、List、字符串、数字）。
 */
public abstract class CommonCallBack<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        Class<?> clazz = getClass();
        // Walks up from the runtime class to the one directly below CommonCallBack, so deeper
        // subclasses still find the argument. For example, with C extends B and B extends
        // CommonCallBack<X>, the loop stops at B and X is used.
        while (clazz.getSuperclass() != CommonCallBack.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : LzyResponse.class;
        // string() consumes the body, so the response cannot be read again afterwards.
        return Convert.fromJson(response.body().string(), type);
    }
}
