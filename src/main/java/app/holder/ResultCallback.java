/*
 * Callback that receives one string result.
 */
package app.holder;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    void onResult(String convertResult);
}
