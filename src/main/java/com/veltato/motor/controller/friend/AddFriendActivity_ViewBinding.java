/*
 * Connects the contacts_tv and nearby_tv views to AddFriendActivity.onClick through debouncing
 * click listeners, after the base class has bound the shared list views. The one-argument
 * constructor looks the views up from the activity's decor view. unbind clears both listeners and
 * references before delegating to the base class, and calling it a second time throws.
 */
package com.veltato.motor.controller.friend;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.controller.BaseListActivity_ViewBinding;

public class AddFriendActivity_ViewBinding extends BaseListActivity_ViewBinding {
    private AddFriendActivity target;

    private View view7f0902d7;
    private View view7f090661;

    public AddFriendActivity_ViewBinding(AddFriendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, so a missing view fails during
        // binding rather than on a later click.
        view = Utils.findRequiredView(source, R.id.contacts_tv, "method 'onClick'");
        view7f0902d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nearby_tv, "method 'onClick'");
        view7f090661 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks the binding as already released, so a second call fails fast instead
        // of clearing the views again.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0902d7.setOnClickListener(null);
        view7f0902d7 = null;
        view7f090661.setOnClickListener(null);
        view7f090661 = null;

        super.unbind();
    }
}
