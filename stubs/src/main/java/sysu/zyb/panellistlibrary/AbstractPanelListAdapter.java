// Stand-in for the PanelList library (sysu.zyb.panellistlibrary), which is not served: puts the content
// adapter the subclass supplies on the panel's list.
package sysu.zyb.panellistlibrary;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class AbstractPanelListAdapter {

    private final ListView listView;

    public AbstractPanelListAdapter(Context context, PanelListLayout panelListLayout, ListView listView) {
        this.listView = listView;
    }

    protected abstract BaseAdapter getContentAdapter();

    /** Shows the rows: the list takes the content adapter. */
    public void initAdapter() {
        listView.setAdapter(getContentAdapter());
    }
}
