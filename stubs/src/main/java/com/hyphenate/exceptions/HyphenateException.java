// Stand-in for the Hyphenate SDK (com.hyphenate.exceptions.HyphenateException): the checked error
// of the chat calls (a missing message attribute, an unknown group, no active call).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
