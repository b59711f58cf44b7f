/*
 * Builds a GET by appending each stored value as a query parameter, so a name with two values
 * appears twice.
 */
package com.fendanix.devlib.okhttp.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，参数加在地址的查询串上
 */
public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        // HttpUrl.get throws on a malformed URL, so the error surfaces when the call is created.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return requestBuilder().url(builder.build()).get().build();
    }
}
