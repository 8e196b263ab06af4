/*
 * Binds the fragment's list and error-page fields to views in the given root, on top of the base
 * class's bindings, and clears them again in unbind.
 */
package com.veltato.motor.controller.fragment.user;

import android.view.View;

import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;

/**
 * UserLikeFragment_ViewBinding
 */
public class UserLikeFragment_ViewBinding extends BaseListFragment_ViewBinding
{
    /**
     * Kept until unbind, where null marks the bindings as already cleared.
     */
    private UserLikeFragment target;

    public UserLikeFragment_ViewBinding(UserLikeFragment target, View source)
    {
        super(target, source);
        this.target = target;

        // Throws if a view with this id is missing or has a different type. The quoted name is
        // used in that error.
        target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
        target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
    }

    @Override
    public void unbind()
    {
        UserLikeFragment target = this.target;
        if (target == null)
        {
            // A second unbind is rejected instead of clearing fields twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fragment_circle_common_recyview = null;
        target.layout_public_error = null;

        // The base bindings are cleared after this class's own bindings.
        super.unbind();
    }
}
