// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMStreamParam): how this client publishes
// its stream in a conference (muted, video off) and the extension text sent with invitations.
package com.hyphenate.chat;

public class EMStreamParam {

    private boolean mute;
    private boolean videoOff;
    private String extension;

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
