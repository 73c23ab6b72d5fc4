package com.milavan.bgx.mtop;

import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.Constant;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;

/**
 * Calls the MTOP gateway with the logged-in courier's session; the answer comes on the main
 * thread.
 */
public class CNMtopNetwork {

    public <T extends BaseOutDo> void requestData(final CNMtopRequest request, Class<T> outClass,
                                                  final ICNNetWorkResultListener<T> listener) {
        Mtop.instance(Constant.getMtopHost()).request(request.getApi(), request.getVersion(),
                DeliveryUserCenter.getInstance().getUserToken(), request.getDataParam(), outClass,
                new Mtop.Listener<T>() {
                    @Override
                    public void onSuccess(T out) {
                        if (listener != null) {
                            listener.onSuccess(out);
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (listener != null) {
                            listener.onFail(code, message, request.getApi());
                        }
                    }
                });
    }
}
