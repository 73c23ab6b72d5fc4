package com.milavan.wireless.im.module.monitor;

/**
 * Given to the engine by the app; the engine asks it once for the statistics module.
 */
public abstract class StatisticsModuleCreator {

    private IStatisticsModule mModule;

    protected abstract IStatisticsModule create();

    public final synchronized IStatisticsModule getModule() {
        if (mModule == null) {
            mModule = create();
        }
        return mModule;
    }
}
