// Stand-in for the PanelList library (sysu.zyb.panellistlibrary), which is not served: the frame that holds
// a panel list's content list.
package sysu.zyb.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelListLayout extends FrameLayout {

    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
