/*
 * Looks up the tab row's title, count and icon views by id and stores them in a
 * TabAdapter.ViewHolder's fields. ButterKnife.bind in that holder's constructor finds this class
 * by the holder's class name plus _ViewBinding. unbind clears the fields once and throws if called
 * again.
 */
package com.veltato.motor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class TabAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TabAdapter.ViewHolder target;

    public TabAdapter$ViewHolder_ViewBinding(TabAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, with the quoted field description in its message, if the
        // id is absent or the view has another type. The layout must therefore contain all three
        // ids.
        target.title = Utils.findRequiredViewAsType(source, R.id.tab_item_text, "field 'title'", TextView.class);
        target.msg = Utils.findRequiredViewAsType(source, R.id.tab_item_msg, "field 'msg'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.tab_item_icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        TabAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call fails the null check above instead of
        // clearing twice.
        this.target = null;

        target.title = null;
        target.msg = null;
        target.icon = null;
    }
}
