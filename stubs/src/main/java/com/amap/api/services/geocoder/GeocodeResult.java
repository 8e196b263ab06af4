// Stand-in for the AMap SDK (com.amap.api.services.geocoder): the answer to a forward geocode. The app asks for none,
// so this only types the listener's parameter.
package com.amap.api.services.geocoder;

public class GeocodeResult {

    GeocodeResult() {
    }
}
