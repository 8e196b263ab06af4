/*
 * Fills each product row of a BaseQuickAdapter list from a WxSearchBean: convert runs once per row
 * with its bean, loads the picture into the row's image view and writes the name and price text.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.WxSearchBean;

import java.util.List;

public class MoZuZuAdapter extends BaseQuickAdapter<WxSearchBean, BaseViewHolder> {
    private Context context;

    public MoZuZuAdapter(int layoutResId, List<WxSearchBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WxSearchBean item) {
        // Centre-cropped at the image's original size, with a placeholder drawable shown while it
        // loads.
        RequestOptions options = new RequestOptions().centerCrop().override(Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL).placeholder(R.drawable.picture_image_placeholder);
        Glide.with(context).load(item.getPicUrl()).apply(options).into((ImageView) helper.getView(R.id.item_mzz_img));
        // The price gets a yen-sign prefix through %s, so a retail price of 25.5 appears as ¥25.5.
        helper.setText(R.id.item_mzz_goodname, item.getName())
                .setText(R.id.item_mzz_goodprice, String.format("¥%s", item.getRetailPrice()));
    }
}
