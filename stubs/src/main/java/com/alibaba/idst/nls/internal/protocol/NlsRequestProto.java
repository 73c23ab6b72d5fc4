/*
 * Stand-in for the NLS speech SDK's request protocol holder: a vendor SDK served by no public
 * registry.
 */
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {

    public NlsRequestProto(Context context) {
    }
}
