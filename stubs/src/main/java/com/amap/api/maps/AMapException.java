// Stand-in for the AMap SDK (com.amap.api.maps): the error the map and navigation entry points throw.
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
