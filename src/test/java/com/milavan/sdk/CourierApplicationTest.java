package com.milavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.init.FaceTask;
import com.milavan.sdk.init.TopTask;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CourierApplicationTest {

    @Test
    public void startRegistersConfigAndRunsTasksInOrder() {
        CourierApplication app = (CourierApplication) RuntimeEnvironment.getApplication();
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        assertSame(app, config.application);
        assertEquals(SDKEnv.DAILY, config.evn);
        // The other tasks are checked by their areas' tests; these keep their order among them.
        java.util.List<String> finished = app.getTaskRunner().getFinishedTasks();
        finished.retainAll(Arrays.asList("windvane@cn-task", "face@cn-task", "top@cn-task"));
        assertEquals(Arrays.asList("windvane@cn-task", "face@cn-task", "top@cn-task"), finished);
    }

    @Test
    public void mainThreadTasksRunOnTheMainThreadInTheirPlace() {
        CNTaskRunner runner = new CNTaskRunner();
        runner.run(Arrays.asList(new TopTask("top", false), new FaceTask("face", true), new TopTask("last", false)));
        String main = Looper.getMainLooper().getThread().getName();
        assertEquals(Arrays.asList("top@cn-task", "face@" + main, "last@cn-task"), runner.getFinishedTasks());
    }
}
