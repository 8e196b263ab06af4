// Stand-in for the Hyphenate SDK (com.hyphenate.EMCallBack): the result callback of login, logout
// and message sending. The stand-in runs it on the main thread, after the call has returned.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
