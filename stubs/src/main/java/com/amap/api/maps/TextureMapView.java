// Stand-in for the AMap SDK (com.amap.api.maps): the map view drawn on a TextureView. It behaves as the
// stand-in MapView: a real FrameLayout that draws no map; its AMap keeps the map state.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
