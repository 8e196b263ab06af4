// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMImageMessageBody): the body of an image
// message, made by EMMessage.createImageSendMessage. Nothing is uploaded; it keeps the image path
// as given (the app passes a local file or an image URL).
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return localUrl;
    }
}
