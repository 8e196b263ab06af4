/*
 * Reuses ChoiceDealerActivity's dealer list with a DealerListAdapter. Tapping an item opens
 * DealerDetailActivity and passes the tapped dealerInfos entry as the "dealerInfo" extra.
 */
package com.veltato.motor.controller.service

import android.content.Intent

import com.veltato.motor.adapter.DealerListAdapter

class DealerListActivity : ChoiceDealerActivity() {
    override fun setAdapter() {
        dealerAdapter = DealerListAdapter(dealerInfos, this)
        fragment_circle_common_recyview.setAdapter(dealerAdapter)
        (dealerAdapter as DealerListAdapter).setItemClick { position ->
            var intent = Intent(this@DealerListActivity, DealerDetailActivity::class.java)
            intent.putExtra("dealerInfo", dealerInfos.get(position))
            startActivity(intent)
        }
    }
}
