/*
 * Contract for moving along a list of map points, with pause, resume and stop.
 */
package com.veltato.motor.utils.move;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface IMoveCar {
    void startMove( List<LatLng> destinationLatlngList);
    void pauseMove();
    void reStartMove();
    void stopMove();
}
