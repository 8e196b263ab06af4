/*
 * Shows a list of strings as images: each bound item is logged, then handed to Glide as the load
 * source and drawn into the row's img_item_tbox view.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;

public class TboxDetailsAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public TboxDetailsAdapter2(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        Log.d("fsfs23kfdsrfds", item);
        // Requesting Target.SIZE_ORIGINAL in both dimensions asks Glide for the full decoded size,
        // then centerCrop fills the view; the placeholder shows until loading ends.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.picture_image_placeholder);
        Glide.with(context).load(item).apply(options).into((ImageView) helper.getView(R.id.img_item_tbox));


    }
}
