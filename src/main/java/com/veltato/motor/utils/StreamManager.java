package com.veltato.motor.utils;

import com.hyphenate.chat.EMConferenceStream;

import java.util.ArrayList;
import java.util.List;

/**
 * The streams of the voice conference in progress, shared by the conference service and its
 * screen; ending the call empties it.
 */
public class StreamManager {

    private static StreamManager sInstance;

    private final List<EMConferenceStream> mStreamList = new ArrayList<>();

    private StreamManager() {
    }

    public static synchronized StreamManager getInstance() {
        if (sInstance == null) {
            sInstance = new StreamManager();
        }
        return sInstance;
    }

    /** The live list of the conference's streams. */
    public List<EMConferenceStream> getStreamList() {
        return mStreamList;
    }

    /** The call is over: its streams are forgotten. */
    public void endCall() {
        mStreamList.clear();
    }
}
