// Stand-in for the Hyphenate SDK (com.hyphenate.exceptions.EMNoActiveCallException): thrown by
// answerCall, rejectCall and endCall when there is no call to act on.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {

    /** Error code carried by this exception. */
    private static final int NO_ACTIVE_CALL = 801;

    public EMNoActiveCallException(String message) {
        super(NO_ACTIVE_CALL, message);
    }
}
