/*
 * Single callback the update tasks invoke from onPostExecute when their step is over.
 */
package com.zalbelor.update.commupdate.callback;

/**
 * 版本检查结束（无需更新、取消更新或检查失败）后的回调
 */
public interface HttpRequestCallBackListener {
    void success();
}
