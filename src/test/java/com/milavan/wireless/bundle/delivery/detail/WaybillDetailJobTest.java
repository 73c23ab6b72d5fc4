package com.milavan.wireless.bundle.delivery.detail;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.DeliveryPages;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The waybill detail of the seed problem waybill 880000000005 (6 transit scans, then 问题件 code 34).
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillDetailJobTest extends DeliveryPages {

    private static String text(WaybillDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTrackStatusTimelineWeightAndRecipient() throws Exception {
        RouterHelper.goWaybillDetail("880000000005", null);
        WaybillDetailActivity detail = openStarted(WaybillDetailActivity.class);
        RecyclerView timeline = detail.findViewById(R.id.detail_logistics_info);
        waitFor(() -> timeline.getAdapter() != null && "褚十".equals(text(detail, R.id.detail_recipient_name)));

        assertEquals("880000000005", text(detail, R.id.detail_waybill_no));
        assertEquals("问题件", text(detail, R.id.detail_icon_status));
        assertEquals("问题描述：延迟送：送无人,电话联系明日送", text(detail, R.id.detail_problem_description));
        assertEquals(7, timeline.getAdapter().getItemCount());
        assertEquals("重量：3.00kg", text(detail, R.id.detail_weight));
        assertEquals("13900000005", text(detail, R.id.detail_recipient_phone));
        assertEquals("示例市示例区示例路5号", text(detail, R.id.detail_address));
    }
}
