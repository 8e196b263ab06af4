// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMOptions): the settings handed to
// EMClient.init. The stand-in keeps them; with no server there are no invitations to accept and
// no attachments to transfer or thumbnails to download.
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways = true;
    private boolean autoTransferMessageAttachments = true;
    private boolean autoDownloadThumbnail = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        this.autoTransferMessageAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        this.autoDownloadThumbnail = value;
    }

    @Override
    public String toString() {
        return "EMOptions{acceptInvitationAlways=" + acceptInvitationAlways
                + ", autoTransferMessageAttachments=" + autoTransferMessageAttachments
                + ", autoDownloadThumbnail=" + autoDownloadThumbnail + "}";
    }
}
