// Stand-in for the AMap SDK (com.amap.api.navi): the kind of travel a navigation is for.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE, MOTORCYCLE
}
