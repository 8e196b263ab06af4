/*
 * Fills a goods list row from a GoodsEntity: Glide loads the picture, then the name, brief, retail
 * price and counter price are written to text views. Each view's visibility is set on every bind,
 * so a recycled row takes the current item's state rather than the previous one's.
 */
package com.veltato.motor.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R
import com.veltato.motor.model.entity.GoodsEntity

class RaceGoodsAdapter(layoutResId: Int, data: MutableList<GoodsEntity>?, mContext: Context):BaseQuickAdapter<GoodsEntity, BaseViewHolder>(layoutResId, data) {

    var extra: String? = null
    var mContext: Context? = mContext

    override fun convert(holder: BaseViewHolder, goodsEntity: GoodsEntity) {
            val img: ImageView = holder.getView(R.id.goods_iv)
            // SIZE_ORIGINAL asks Glide for the image at its source dimensions instead of the
            // view's size, and DiskCacheStrategy.ALL caches both the source data and the decoded
            // result.
            Glide.with(mContext!!)
                .load(goodsEntity.picUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(img)
            holder.setText(R.id.goods_name_tV, goodsEntity.name)
            if (!TextUtils.isEmpty(goodsEntity.brief)) {
                holder.setText(
                    R.id.desc_tv,
                    if (!TextUtils.isEmpty(goodsEntity.brief)) goodsEntity.brief else ""
                )
            }
            // An empty or null brief hides desc_tv, and a non-empty one shows it; the old text may
            // stay in the hidden view.
            holder.setGone(R.id.desc_tv, TextUtils.isEmpty(goodsEntity.brief))
            // The "" prefix makes a CharSequence, so setText takes the text overload rather than
            // the one that treats an Int as a string resource id.
            holder.setText(R.id.price_tV, "" + goodsEntity.retailPrice)
            // A counterPrice of 0 or less hides old_price_tv; a positive one is shown with a
            // leading ¥ sign.
            if (goodsEntity.counterPrice > 0) {
                holder.setText(R.id.old_price_tv, "¥" + goodsEntity.counterPrice)
                holder.setGone(R.id.old_price_tv, false)
            } else {
                holder.setGone(R.id.old_price_tv, true)
            }
    }
}
