// Stand-in for the Hyphenate SDK (com.hyphenate.EMValueCallBack): a callback that hands back a
// value (the conference joined, the stream subscribed). Run on the main thread by the stand-in.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
