/*
 * Builds a POST whose body is a URL-encoded form with one field per stored value, repeating names
 * that have several values; headers and tag come from the base request.
 */
package com.fendanix.devlib.okhttp.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 请求，参数作为表单字段发送
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                form.add(entry.getKey(), value);
            }
        }
        return requestBuilder().url(url).post(form.build()).build();
    }
}
