/*
 * Gives Weex pages access to the shared CNCTaskCenter singleton. A page can look up a task by
 * name, mark a task consumed, or register an executor that calls back into the page. All three
 * take a TaskModel and reply with a false response when it is null. No H5 actions are served:
 * geH5PluginActions returns null and onH5Event returns false.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.taskcenter.CNCTask;
import com.milavan.one.hybrid.common.taskcenter.CNCTaskCenter;
import com.milavan.one.hybrid.common.taskcenter.CNCTaskExecutor;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

@CNCHybridModule
public class CNCTaskCenterModule extends BaseCNCHybridModule {
    @Override
    public List<String> geH5PluginActions() {
        return null;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    /**
     * A found task is sent back as the response data; an unknown name gives a false response with
     * no data.
     */
    @JSMethod
    public void getTaskWithParam(TaskModel params, JSCallback callback){
        if (params == null){
            HybridResponse<Object> hybridResponse = new HybridResponse<>(false);
            sendResultToWeex(callback,hybridResponse);
            return;
        }
        CNCTask task = CNCTaskCenter.getInstance().getTask(params.taskName);
        if (task == null){
            HybridResponse<Object> hybridResponse = new HybridResponse<>(false);
            sendResultToWeex(callback,hybridResponse);
        }else {
            HybridResponse<Object> hybridResponse = new HybridResponse<>(true);
            hybridResponse.setData(task);
            sendResultToWeex(callback,hybridResponse);
        }

    }

    /**
     * The task is removed from the center only when consumeStatus is true; with false the call
     * still succeeds and the task stays. Unknown names reply false.
     */
    @JSMethod
    public void markTaskConsumeWithParam(TaskModel params, JSCallback callback){
        if (params == null){
            HybridResponse<Object> hybridResponse = new HybridResponse<>(false);
            sendResultToWeex(callback,hybridResponse);
            return;
        }
        CNCTask task = CNCTaskCenter.getInstance().getTask(params.taskName);
        if (task == null){
            HybridResponse<Object> hybridResponse = new HybridResponse<>(false);
            sendResultToWeex(callback,hybridResponse);

        }else {
            if (params.consumeStatus){
                CNCTaskCenter.getInstance().removeTask(task);
            }
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        }
    }

    /**
     * Unlike the other two methods, a successful registration sends no immediate reply. The
     * callback is captured by the executor and invoked with invokeAndKeepAlive each time doTask
     * runs, so it stays usable for repeated calls. When doTask runs is up to CNCTaskCenter.
     */
    @JSMethod
    public void registerExecutorWithParam(TaskModel params, JSCallback callback){
        if (params == null){
            HybridResponse<Object> hybridResponse = new HybridResponse<>(false);
            sendResultToWeex(callback,hybridResponse);
            return;
        }
        CNCTaskExecutor executor = new CNCTaskExecutor() {
            @Override
            public void doTask() {
                if (callback != null) {
                    callback.invokeAndKeepAlive(HybridResponse.newSuccessResponse());
                }
            }

            @Override
            public String getTaskName() {
                return params.taskName;
            }
        };

        CNCTaskCenter.getInstance().registerTaskExecutor(executor);
    }

    /**
     * Request shape shared by all three methods; consumeStatus matters only to
     * markTaskConsumeWithParam.
     */
    public static class TaskModel {
        public String taskName;
        public boolean consumeStatus;

    }
}
