// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMTextMessageBody): the body of a text
// message. The app reads the text back with getMessage(); toString gives the text too.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
