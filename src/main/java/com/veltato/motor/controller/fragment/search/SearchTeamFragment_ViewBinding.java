/*
 * Runs the base binding first so the shared view fields are filled, then loads the exitTeam label
 * from the source view's context resources.
 */
package com.veltato.motor.controller.fragment.search;

import android.content.Context;
import android.view.View;

import com.veltato.motor.R;

public class SearchTeamFragment_ViewBinding extends SearchBaseFragment_ViewBinding {
    public SearchTeamFragment_ViewBinding(SearchTeamFragment target, View source) {
        super(target, source);

        Context context = source.getContext();
        target.exitTeam = context.getResources().getString(R.string.str_exit_team);
    }
}
