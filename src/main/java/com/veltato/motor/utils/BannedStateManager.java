/*
 * Lazily creates one shared map from a user's unique ID to a banned flag. endCall clears it, so
 * ban states last only until the next endCall.
 */
package com.veltato.motor.utils;

import java.util.HashMap;
import java.util.Map;

public class BannedStateManager {

    private static BannedStateManager mBannedStateManager;
    private Map<String,Boolean> banneds = new HashMap<>();

    private String imGroupId;

    private BannedStateManager(){
    }

	public static BannedStateManager getInstance(){
        if(mBannedStateManager == null){
            mBannedStateManager = new BannedStateManager();
        }
        return mBannedStateManager;
    }

    public void putUserBannedState(String uniqueID,boolean isBanned){
        banneds.put(uniqueID,isBanned);
    }

    /**
     * IDs that were never recorded count as not banned.
     */
    public boolean getUserBannedState(String uniqueID){
        if(!banneds.containsKey(uniqueID)){
            return false;
        } else {
            // A repeated put for the same ID replaces the earlier flag, so the latest value wins.
            return banneds.get(uniqueID);
        }
    }

    public void endCall(){
        banneds.clear();
    }

}
