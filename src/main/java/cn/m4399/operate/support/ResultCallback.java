/*
 * Receives the outcome of an SDK call.
 */
package cn.m4399.operate.support;

public interface ResultCallback<T> {
    void onResult(AlResult<T> result);
}
