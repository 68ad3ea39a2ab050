/*
 * Receives a finished ResultEntity; implementations may throw any exception upward.
 */
package com.obrorio.net;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    void onResult(ResultEntity<T> entity) throws Exception;
}
