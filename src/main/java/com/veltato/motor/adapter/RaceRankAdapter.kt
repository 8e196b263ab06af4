/*
 * Binds rows of a race score ranking, putting a medal badge on the first three rows by adapter
 * position and showing each racer's name and total score. The badge depends on where the row sits
 * in the list, not on data in the item, so the list must already be sorted by rank.
 */
package com.veltato.motor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R
import com.veltato.motor.model.entity.MatchScoreBean

class RaceRankAdapter(layoutResId: Int,data: MutableList<MatchScoreBean.ScoreListDTO>?):BaseQuickAdapter<MatchScoreBean.ScoreListDTO,BaseViewHolder>(layoutResId, data){
    override fun convert(holder: BaseViewHolder, item: MatchScoreBean.ScoreListDTO) {

        // adapterPosition can be NO_POSITION (-1) while a row is not attached to a position; that
        // value falls to the else branch and gets no badge.
        val pos = holder.adapterPosition
        var resID = 0
        // Positions 0, 1 and 2 get the first, second and third badges; any other position gets no
        // badge.
        when(pos){
            0->{
                resID = R.drawable.icon_race_rank_1st
            }
            1->{
                resID = R.drawable.icon_race_rank_2nd
            }
            2->{
                resID = R.drawable.icon_race_rank_3rd
            }
            else->{
                // Resource id 0 clears the image, so a recycled row that had a badge does not keep
                // it.
                resID = 0
            }
        }
        // The score line is the literal label 积分： followed by totalScore, e.g. a totalScore of 120
        // shows 积分：120.
        holder.setImageResource(R.id.iv_rank,resID)
            .setText(R.id.tv_name ,item.racingName)
            .setText(R.id.tv_time ,"积分：${item.totalScore}")
    }
}
