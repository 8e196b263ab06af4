/*
 * Binds the search screen's views to a SearchFriendActivity and routes taps on the search button
 * to its onClick. The constructor finds each view by id under a root view and keeps the button, so
 * unbind can detach its listener. Unbind nulls every bound field and can run only once per
 * binding.
 */
package com.veltato.motor.controller.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;

public class SearchFriendActivity_ViewBinding implements Unbinder {
    private SearchFriendActivity target;
    private View activitySearchBtnView;

    public SearchFriendActivity_ViewBinding(SearchFriendActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View view) {
        this.target = target;
        target.activity_search_key_word = Utils.findRequiredViewAsType(view, R.id.activity_search_key_word, "field 'activity_search_key_word'", ClearEditText.class);
        View searchBtn;
        // The button is first looked up as a plain View, so the same view can be cast into the
        // field and also receive the click listener.
        searchBtn = Utils.findRequiredView(view, R.id.activity_search_btn, "field 'activity_search_btn' and method 'onClick'");
        target.activity_search_btn = Utils.castView(searchBtn, R.id.activity_search_btn, "field 'activity_search_btn'", TextView.class);
        this.activitySearchBtnView = searchBtn;
        // The debouncing listener keeps rapid repeat taps from each running onClick.
        searchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(view, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchFriendActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.activity_search_key_word = null;
            target.activity_search_btn = null;
            target.fragment_circle_common_recyview = null;
            // Removing the listener stops the button from calling back into the activity after
            // unbind.
            this.activitySearchBtnView.setOnClickListener(null);
            this.activitySearchBtnView = null;
        }
    }
}
