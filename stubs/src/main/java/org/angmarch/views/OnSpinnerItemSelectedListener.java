// Stand-in for the NiceSpinner library (org.angmarch.views), which is not served: told of the item picked.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
