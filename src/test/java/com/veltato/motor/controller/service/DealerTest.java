/*
 * Tests the dealer screens under Robolectric with dealers served by the backend. The list is shown
 * with location denied or with a failed fix, and a dealer row is tapped by name to open its
 * detail. One test gets a review onto the detail by booking a repair at the dealer, closing the
 * order and rating it through backend calls. Another builds the review with a reply and passes it
 * straight to the review detail screen. ServiceFlow supplies taps, layout and text reads.
 */
package com.veltato.motor.controller.service;

import static com.veltato.motor.controller.service.ServiceFlow.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.DealerComment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Without location the list still loads, and the dealer rows can be tapped.
        ServiceFlow.denyLocation(list);
        AppFlow.settle();

        ServiceFlow.tapRow((RecyclerView) list.findViewById(R.id.fragment_circle_common_recyview), "雷霆深圳南山店");
        DealerDetailActivity detail = AppFlow.open(DealerDetailActivity.class);
        AppFlow.settle();

        assertEquals("雷霆深圳南山店", text(detail, R.id.name_info_tv));
        assertEquals("深圳市南山区示例大道 2 号", text(detail, R.id.address_tv));
        assertEquals("营业时间：09:30-18:30", text(detail, R.id.time_tv));
        // The rating is shown with two decimals. The zero in brackets is the review count.
        assertEquals("4.60", text(detail, R.id.rate_tv));
        assertEquals("全部评价(0)", text(detail, R.id.all_comment_tv));
    }

    @Test
    public void aFailedLocationFixStillListsTheDealers() throws Exception {
        AppFlow.useBackendStandIn();
        DealerListActivity list = AppFlow.track(Robolectric.buildActivity(DealerListActivity.class)).get();
        // Feeds a failed fix straight to the list's location callback.
        list.onLocationChanged(ServiceFlow.failedFix());
        AppFlow.settle();

        RecyclerView rows = list.findViewById(R.id.fragment_circle_common_recyview);
        // Rows must be laid out before their child views can be read.
        ServiceFlow.layOut(rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_tv);
            // Rows without a name view are skipped, so only dealer rows are collected.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // In the backend's order: sorted around 0,0 the Shenzhen dealer would come first.
        assertEquals(Arrays.asList("风驰上海浦东店", "雷霆深圳南山店"), names);
    }

    @Test
    public void aTappedReviewOfTheDealerOpensWithItsText() throws Exception {
        // A rider had the bike serviced at the dealer, the dealer closed the order and the rider rated it.
        ServiceFlow.riderWithMotorbike("13720000311", 2);
        // Opens service entry 2 for the rider's bike, which starts the repair booking screen.
        ServiceFlow.openService(2);
        OrderRepairActivity repair = AppFlow.open(OrderRepairActivity.class);
        AppFlow.settle();
        ServiceFlow.book(repair, "风驰上海浦东店");
        String order = ServiceFlow.get("/wx/wx/maintain").getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("id");
        // Order status 2 closes the order, and the review is posted only after that.
        ServiceFlow.post("/wx/wx/maintain/update", "{\"orderId\":" + order + ",\"orderStatus\":2}");
        ServiceFlow.post("/wx/wx/maintain/add/comment", "{\"orderId\":" + order + ",\"star\":5,\"content\":\"换油很快\"}");

        DealerListActivity list = AppFlow.track(Robolectric.buildActivity(DealerListActivity.class)).get();
        ServiceFlow.denyLocation(list);
        AppFlow.settle();
        ServiceFlow.tapRow((RecyclerView) list.findViewById(R.id.fragment_circle_common_recyview), "风驰上海浦东店");
        DealerDetailActivity detail = AppFlow.open(DealerDetailActivity.class);
        AppFlow.settle();
        RecyclerView reviews = detail.findViewById(R.id.xRecyclerView);
        ServiceFlow.layOut(reviews);
        // Clicks the container of each row whose text matches the posted review. It is expected to
        // match once.
        for (int i = 0; i < reviews.getChildCount(); i++) {
            TextView content = reviews.getChildAt(i).findViewById(R.id.item_list_content);
            if (content != null && "换油很快".equals(content.getText().toString())) {
                reviews.getChildAt(i).findViewById(R.id.item_list_container).performClick();
            }
        }
        DealerCommentDetailActivity review = AppFlow.open(DealerCommentDetailActivity.class);
        AppFlow.settle();

        assertEquals("换油很快", text(review, R.id.activity_dynamic_detail_content));
    }

    @Test
    public void theDealersReplyShowsItsPictures() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000312", "dealer312");
        AppFlow.logIn("13720000312", "dealer312");
        // The review and its reply are built directly and passed as the dealerComment extra, with
        // no backend step.
        DealerComment review = new DealerComment();
        review.userId = MotorApplication.getInstance().getUserInfo().userId;
        review.star = 4;
        review.content = "保养很细致";
        review.reply = new DealerComment.DealerReply();
        review.reply.content = "感谢您的评价";
        // Two reply images are given so the reply row has pictures to show.
        review.reply.images = new String[]{"https://img.example/shop1.jpg", "https://img.example/shop2.jpg"};
        DealerCommentDetailActivity detail = AppFlow.track(Robolectric.buildActivity(DealerCommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DealerCommentDetailActivity.class).putExtra("dealerComment", review))).get();
        AppFlow.settle();
        RecyclerView replies = detail.findViewById(R.id.xRecyclerView);
        ServiceFlow.layOut(replies);

        View pictures = null;
        // Stops at the first row that holds a picture area, and that area must be visible. If no
        // row has one, pictures stays null and the check fails.
        for (int i = 0; i < replies.getChildCount() && pictures == null; i++) {
            pictures = replies.getChildAt(i).findViewById(R.id.pic_layout);
        }
        assertEquals(View.VISIBLE, pictures.getVisibility());
    }
}
