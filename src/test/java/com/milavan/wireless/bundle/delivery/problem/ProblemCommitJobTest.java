package com.milavan.wireless.bundle.delivery.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavan.wireless.bundle.delivery.DeliveryPages;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProblemCommitJobTest extends DeliveryPages {

    @Test
    public void submitAnswersOnceWithSuccessAndPickModeReturnsTheChoice() throws Exception {
        List<Object> answers = new ArrayList<>();
        RouterHelper.goDeliveryProblemCommit(true, new ArrayList<>(Arrays.asList("880000000001")), result -> answers.add(result.getObject()));
        ProblemCommitActivity page = openStarted(ProblemCommitActivity.class);
        page.findViewById(R.id.problem_btn).performClick();
        waitFor(() -> !answers.isEmpty());
        // The dialog closes and the page finishes: its closing result is not a second answer.
        findText(dialogView(page, "DeliverySubmitDialog"), "返回").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        assertEquals(1, answers.size());
        assertTrue(((DeliverySubmitDialog.Result) answers.get(0)).success);

        RouterHelper.goDeliveryProblemCommit(false, null, result -> answers.add(result.getObject()));
        openStarted(ProblemCommitActivity.class).findViewById(R.id.problem_btn).performClick();
        assertEquals("14", ((ProblemBean) answers.get(1)).getDescriptionCode());
    }
}
