// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMMessageBody): the content of a message
// (text, image or command), added with EMMessage.addBody and read back with getBody.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
