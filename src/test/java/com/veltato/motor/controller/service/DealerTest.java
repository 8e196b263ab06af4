package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finding a dealer in the dealer list and reading its detail. */
@RunWith(RobolectricTestRunner.class)
public class DealerTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aTappedDealerShowsItsDetail() throws Exception {
        AppFlow.useBackendStandIn();
        DealerListActivity list = AppFlow.track(Robolectric.buildActivity(DealerListActivity.class)).get();
        ServiceFlow.denyLocation(list);
        AppFlow.settle();

        ServiceFlow.tapRow((RecyclerView) list.findViewById(R.id.fragment_circle_common_recyview), "雷霆深圳南山店");
        DealerDetailActivity detail = AppFlow.open(DealerDetailActivity.class);
        AppFlow.settle();

        assertEquals("雷霆深圳南山店", text(detail, R.id.name_info_tv));
        assertEquals("深圳市南山区示例大道 2 号", text(detail, R.id.address_tv));
        assertEquals("营业时间：09:30-18:30", text(detail, R.id.time_tv));
        assertEquals("4.60", text(detail, R.id.rate_tv));
        assertEquals("全部评价(0)", text(detail, R.id.all_comment_tv));
    }
}
