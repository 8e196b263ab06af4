// Stand-in for the AMap SDK (com.amap.api.maps): the app-side source of the "my location" fixes the map shows.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
