/*
 * Wires bridge service interfaces to this app at start-up by binding each one in the shared
 * ServiceContainer to an implementation class. A StoGlobalInterceptBehavior is then added to the
 * Router's global intercept behaviors. Classes, not instances, are registered, so construction is
 * left to the container. Nine of the ten come from the stobridge service package, several of which
 * forward to the app's own monitor, tracker, share, log and voice helpers.
 */
package com.milavan.wireless.sdk.stobridge;

import com.milavan.cs.delivery.DeliveryServiceImpl;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.service.container.common.LaunchType;
import com.milavan.wireless.bridge.service.api.IApiMonitorService;
import com.milavan.wireless.bridge.service.api.IApiRequestService;
import com.milavan.wireless.bridge.service.audio.IAudioService;
import com.milavan.wireless.bridge.service.bizconfig.IBizConfigService;
import com.milavan.wireless.bridge.service.launcher.StoGlobalInterceptBehavior;
import com.milavan.wireless.bridge.service.log.ILogService;
import com.milavan.wireless.bridge.service.share.IShareService;
import com.milavan.wireless.bridge.service.statistic.IStatisticService;
import com.milavan.wireless.bridge.service.tool.IToolService;
import com.milavan.wireless.bridge.service.user.IUserService;
import com.milavan.wireless.bundle.delivery.service.IDeliveryService;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.stobridge.service.ApiMonitorService;
import com.milavan.wireless.sdk.stobridge.service.ApiRequestService;
import com.milavan.wireless.sdk.stobridge.service.AudioService;
import com.milavan.wireless.sdk.stobridge.service.BizConfigService;
import com.milavan.wireless.sdk.stobridge.service.LogService;
import com.milavan.wireless.sdk.stobridge.service.ShareService;
import com.milavan.wireless.sdk.stobridge.service.StatisticService;
import com.milavan.wireless.sdk.stobridge.service.ToolService;
import com.milavan.wireless.sdk.stobridge.service.UserService;

public class Initer {
    public static void init(){
        // Delivery is registered through the two-argument overload, without a LaunchType, unlike
        // every other service here.
        ServiceContainer.getInstance().registerService(IDeliveryService.class, DeliveryServiceImpl.class);
        // The remaining registrations all pass LaunchType.Single and differ only in the interface
        // and implementation pair.
        ServiceContainer.getInstance().registerService(IAudioService.class, AudioService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IBizConfigService.class, BizConfigService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IStatisticService.class, StatisticService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IToolService.class, ToolService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IUserService.class, UserService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(ILogService.class, LogService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IShareService.class, ShareService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IApiMonitorService.class, ApiMonitorService.class, LaunchType.Single);
        ServiceContainer.getInstance().registerService(IApiRequestService.class, ApiRequestService.class, LaunchType.Single);
        // Added after every registration, with a new StoGlobalInterceptBehavior created on each
        // init() call.
        Router.getInstance().addGlobalInterceptBehavior(new StoGlobalInterceptBehavior());
    }
}
