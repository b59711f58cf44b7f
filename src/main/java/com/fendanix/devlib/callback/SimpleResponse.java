/*
 * Serializable marker type for replies that carry no fields at all.
 */
package com.fendanix.devlib.callback;

import java.io.Serializable;

/**
 * 没有数据内容的返回
 */
public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
