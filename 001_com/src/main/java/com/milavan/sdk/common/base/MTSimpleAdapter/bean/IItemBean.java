package com.milavan.sdk.common.base.MTSimpleAdapter.bean;

import com.milavan.sdk.common.base.MTSimpleAdapter.provider.ViewProvider;

/**
 * A row of a ListViewAdapter; it names the provider that draws it.
 */
public interface IItemBean {
    Class<? extends ViewProvider> getViewProviderClass();
}
