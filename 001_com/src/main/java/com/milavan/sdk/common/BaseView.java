package com.milavan.sdk.common;

/**
 * A view of the SDK's model-view-presenter screens; it is handed its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
