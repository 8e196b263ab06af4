/*
 * Lazily created singleton that reports whether a service with a given class name appears among
 * the running services listed by ActivityManager.
 */
package com.hyphenate.easeui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class RunningServiceManager {

    public enum IsRunningType{
        SINGLE,//单独分享屏幕
        MULTIPLE,//单独多人会议
        SHARE//即分享屏幕又多人会议
    }

    private static RunningServiceManager runningServiceManager;

    private RunningServiceManager(){
    }

    public static RunningServiceManager getInstance(){
        if(runningServiceManager==null){
            runningServiceManager=new RunningServiceManager();
        }
        return runningServiceManager;
    }

    public boolean isServiceRunning(Context context, String serviceClass){

        // An empty or null name never matches, so this returns false without querying the system.
        if(TextUtils.isEmpty(serviceClass)){
            return false;
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(am==null) return false;
        // At most 30 entries are requested, so a running service outside that list is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);


        for(int i=0;i<services.size();i++){

            String className = services.get(i).service.getClassName();
            if(className.equals(serviceClass)){
                return true;
            }
        }

        return false;

    }
}
