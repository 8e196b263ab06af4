/*
 * Keeps the points of the current ride in one shared instance and saves the whole list as JSON
 * under the preference key "riding_all_point" on every fifth point. keepMoving reloads that saved
 * list and loads its last five points into a recent-point window. isValidPoint checks a new
 * point's speed against the segment speeds in that window. endTrace turns the stored points into
 * TraceLocation objects for a listener.
 */
package com.veltato.motor.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.trace.TraceLocation;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.model.entity.MotorAMapEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：AMapTrace矫正位置
 */

public class AMapTraceCorrectUtils {

    /**
     * Sets both the size of the recent-point window and how many points are added between saves.
     */
    private static final int FIXED_DATA_LENGTH = 5;

    /**
     * Created eagerly when the class loads, and getInstance returns this one object.
     */
    public static final AMapTraceCorrectUtils aMapTraceCorrectUtils = new AMapTraceCorrectUtils();

    /**
     * All points of the ride, in the order they were added or restored.
     */
    private List<MotorAMapEntity> aMapLocations = new ArrayList<>();//位置列表

    /**
     * isValidPoint reads entries 0 to 4 of this window, so it needs five points loaded first.
     */
    private FixedLengthList<MotorAMapEntity> fixedLocationLengthList = new FixedLengthList<>(FIXED_DATA_LENGTH);//固定长度位置列表

    public static AMapTraceCorrectUtils getInstance() {
        return aMapTraceCorrectUtils;
    }

    private AMapTraceCorrectUtils() {

    }

    /**
     * Saves the full list when its size is 5, 10, 15 and so on, so up to four of the newest points
     * may not be saved yet.
     */
    public void putPoint(MotorAMapEntity aMapLocation,OnTraceCorrectFinishListener onTraceMatchFinishListener) {
        aMapLocations.add(aMapLocation);
        if(aMapLocations.size()%FIXED_DATA_LENGTH==0){
            SharedPrefsUtil.putValue(MotorApplication.getInstance(),"riding_all_point", JSON.toJSONString(aMapLocations));
        }
    }

    public void keepMoving(){
        // An empty default covers both "never saved" and "cleared by clearJourney", and in either
        // case memory is left unchanged.
        String aMapLocationsJson = SharedPrefsUtil.getValue(MotorApplication.getInstance(),"riding_all_point", "");
        if(TextUtils.isEmpty(aMapLocationsJson)){
            return;
        }
        List<MotorAMapEntity> aMapLocationList = JSON.parseArray(aMapLocationsJson,MotorAMapEntity.class);
        // Replaces the in-memory points with the saved ones instead of merging them.
        aMapLocations.clear();
        aMapLocations.addAll(aMapLocationList);
        int aMapLocationListSize = aMapLocations.size();
        // With 12 saved points, indices 7 to 11 go into the window, and with 3 saved points all
        // three go in.
        if(aMapLocations.size() > FIXED_DATA_LENGTH) {
            for(int i = aMapLocationListSize - FIXED_DATA_LENGTH;i < aMapLocationListSize;i++){
                fixedLocationLengthList.add(aMapLocationList.get(i));
            }
        } else {
            for(int i = 0;i < aMapLocationListSize;i++){
                fixedLocationLengthList.add(aMapLocationList.get(i));
            }
        }
    }

    /**
     * Only the saved copy is emptied; the in-memory list keeps its points until keepMoving or the
     * process resets it.
     */
    public void clearJourney(){
        SharedPrefsUtil.putValue(MotorApplication.getInstance(),"riding_all_point","");
    }

    /**
     * Returns null when no point has been added or restored.
     */
    public MotorAMapEntity getLastPoint(){
        if(aMapLocations != null&&aMapLocations.size() > 0){
            return aMapLocations.get(aMapLocations.size()-1);
        } else {
            return null;
        }
    }

    /**
     * The first index that endTrace includes. Java starts it at 0.
     */
    private int uploadPosition;


    public interface OnEndTraceListener{
        void onEndTrace(List<TraceLocation> tracelocationlist);
    }

    /**
     * Builds the list and calls the listener on the caller's thread; a null listener makes this do
     * nothing.
     */
    public void endTrace(OnEndTraceListener onEndTraceListener){
        if(onEndTraceListener!=null){
            List<TraceLocation> tracelocationlist=new ArrayList<>();
            for(int i = uploadPosition;i<aMapLocations.size();i++){
                tracelocationlist.add(aMapLocations.get(i).getTraceLocation());
            }
            onEndTraceListener.onEndTrace(tracelocationlist);
        }
    }

    /**
     * Whole seconds are used, so 3500 ms counts as 3. For example, speeds 10 and 12 give an
     * average of 11, and 3 s gives 33 expected. A measured 36 deviates by 3, which is under 2×3,
     * so the result is true. When time is 0 the result is always false.
     */
    private boolean distanceFaultTolerant(MotorAMapEntity from,MotorAMapEntity to){
        float averageSpeed = (from.getSpeed()+to.getSpeed())/2;
        long time = Math.abs((from.getTime()-to.getTime())/1000);
        float distance = MotorAMapUtils.calculateMileage(from.getLatLng(),to.getLatLng());
        float expectedDistance = averageSpeed*time;
        float deviation = Math.abs(expectedDistance - distance);
        boolean result = false;

        if(deviation < 2*time){
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean isValidPoint(MotorAMapEntity aMapLocation){
        // Whole seconds between the first and last window entries.
        long time = Math.abs((fixedLocationLengthList.get(0).getTime() - fixedLocationLengthList.get(FIXED_DATA_LENGTH-1).getTime()))/1000;
        float max = 0,min = 0;
        for(int i=0;i<FIXED_DATA_LENGTH-1;i++){
            MotorAMapEntity location1 = fixedLocationLengthList.get(i);
            MotorAMapEntity location2 = fixedLocationLengthList.get(i+1);
            float distance =  MotorAMapUtils.calculateMileage(location1.getLatLng(),location2.getLatLng());
            // The time difference is cast to int before dividing. Entries under 1000 ms apart give
            // 0 seconds, so the float division yields Infinity or NaN instead of throwing.
            int seconds = Math.abs((int)(location1.getTime()-location2.getTime())/1000);
            float speed = distance/seconds;

            // The first pair sets both bounds, and later pairs widen them.
            if(i == 0){
                max = speed;
                min = speed;
            }

            if (speed > max) {
                max = speed;
            }

            if (speed < min) {
                min = speed;
            }
        }

        // A point faster than every window segment passes only when the whole window spans less
        // than one second.
        if (aMapLocation.getSpeed() > max) {
            return time == 0;
        }

        if (aMapLocation.getSpeed() < min) {
            int compare = Math.abs(aMapLocation.getSpeed()) - 0.5f < 0f ? -1 : Math.abs(aMapLocation.getSpeed()) - 0.5f == 0f ? 0 : 1;
        }

        // Both sides are scaled by the same non-negative time. When time is 0 both products are 0
        // and the point is accepted.
        if (aMapLocation.getSpeed()*time <= max*time) {
            return true;
        } else {

            return false;
        }
    }

    public void updatePoint(int position){
        // An out-of-range position is ignored.
        if(position < 0 || position >= aMapLocations.size()){
            return;
        }
        aMapLocations.get(position).isUpload = true;
    }

    public interface OnTraceCorrectFinishListener {
        void onTraceListener(FixedLengthList<MotorAMapEntity> fixedLocationLengthList);

        void onCalculateDistance(MotorAMapEntity pre,MotorAMapEntity next);
    }

}
