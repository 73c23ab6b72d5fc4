/*
 * Describes the server call that decrypts a batch of mobile numbers. The numbers travel as one
 * comma-separated string, along with a simplify flag that starts as true, and methodName names the
 * remote API.
 */
package com.milavan.sdk.msg.template.phone;

import com.milavan.sdk.user.api.ApiBaseParam;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;

public class PhoneDecryptRequest extends ApiBaseParam<PhoneDecryptResponse> {

    //批量解密手机号码列表,多个手机号之间用逗号","隔开
    private String mobiles;
    //是否简单加密
    private boolean simplify = true;

    private String source;

    public PhoneDecryptRequest(String mobiles) {
        this.mobiles = mobiles;
    }

    public PhoneDecryptRequest(String mobiles,String source) {
        this.mobiles = mobiles;
        this.source = source;
    }

    /**
     * A null list returns early and leaves mobiles null. Otherwise the entries are joined with a
     * comma separator.
     */
    public PhoneDecryptRequest(List<String> mobiles) {
        if (mobiles == null) return;
        this.mobiles = Queryable.join(mobiles, ",");
    }

    public String getMobiles() {
        return mobiles;
    }


    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public boolean isSimplify() {
        return simplify;
    }

    public void setSimplify(boolean simplify) {
        this.simplify = simplify;
    }

    @Override
    public String methodName() {
        return "milavan.guoguo.im.mobile.decrypt";
    }
}
