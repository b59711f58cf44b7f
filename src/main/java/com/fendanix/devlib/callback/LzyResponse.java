/*
 * Plain holder for the server's common reply; the shown caller treats code 0 with non-null data as
 * success.
 */
package com.fendanix.devlib.callback;

import java.io.Serializable;

/**
 * 服务器的统一返回：{"code":0,"message":"…","data":{…}}
 */
public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public T data;
}
