// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMCmdMessageBody): the body of a command
// message (location sharing, mic status): an action name, the parameters travel as attributes.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return action;
    }
}
