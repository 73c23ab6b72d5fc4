package com.milavan.sdk.im;

import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.common.weex.base.WeexManager;
import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.sdk.msg.DoradoDeleteModel;
import com.milavan.sdk.msg.DoradoQueryModel;
import com.milavan.sdk.msg.DoradoSaveModel;
import com.milavan.sdk.msg.DoradoTopic;
import com.milavan.sdk.msg.template.orm.ExtendQueryBuilder;
import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.orm.assit.WhereBuilder;
import com.milavan.wireless.cdss.orm.impl.CascadeSQLiteImpl;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DoradoWXModule extends WXModule {
    private DoradoTopic doradoTopic = new DoradoTopic();

    private <T> T parseParamToModel(String str, Class<T> cls) throws InvalidParameterException {
        try {
            return JSONObject.parseObject(str, cls);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("参数格式错误，无法解析。参数：");
            sb.append(str.toString());
            throw new InvalidParameterException(sb.toString());
        }
    }

    @JSMethod
    public void delete(String str, JSCallback jSCallback) {
        try {
            DoradoDeleteModel doradoDeleteModel = parseParamToModel(str, DoradoDeleteModel.class);
            String string = JSONObject.parseObject(doradoDeleteModel.getDoradoData()).getString("dorado_uuid");
            Class<?> ormClass = this.doradoTopic.getOrmClass(doradoDeleteModel.getTopic());
            CDSSOrm newCascadeInstance = CDSSOrm.newCascadeInstance();
            if (newCascadeInstance instanceof CascadeSQLiteImpl) {
                CascadeSQLiteImpl cascadeSQLiteImpl = (CascadeSQLiteImpl) newCascadeInstance;
                cascadeSQLiteImpl.delete(WhereBuilder.create(ormClass).where(" DORADO_UUID=? or template_id=? ", string, string));
            } else {
                ArrayList query = newCascadeInstance.query(QueryBuilder.create(ormClass).where(" DORADO_UUID=? or template_id=? ", string, string));
                for (int i = 0; i < query.size(); i++) {
                    newCascadeInstance.delete(query.get(i));
                }
            }
            CNWXResponse cNWXResponse = new CNWXResponse();
            cNWXResponse.success = true;
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse));
        } catch (Throwable th) {
            CNWXResponse cNWXResponse2 = new CNWXResponse();
            cNWXResponse2.success = false;
            cNWXResponse2.error = th.getMessage();
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse2));
        }
    }

    @JSMethod
    public void query(String str, JSCallback jSCallback) {
        try {
            DoradoQueryModel doradoQueryModel = parseParamToModel(str, DoradoQueryModel.class);
            ExtendQueryBuilder extendQueryBuilder = new ExtendQueryBuilder(this.doradoTopic.getOrmClass(doradoQueryModel.getTopic()));
            extendQueryBuilder.rawQueryWhere(doradoQueryModel.getWhere());
            ArrayList query = CDSSOrm.newCascadeInstance().query(extendQueryBuilder);
            CNWXResponse cNWXResponse = new CNWXResponse();
            cNWXResponse.success = true;
            cNWXResponse.data = query;
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse));
        } catch (Throwable th) {
            CNWXResponse cNWXResponse2 = new CNWXResponse();
            cNWXResponse2.success = false;
            cNWXResponse2.error = th.getMessage();
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse2));
        }
    }

    @JSMethod
    public void save(String str, JSCallback jSCallback) {
        try {
            DoradoSaveModel doradoSaveModel = parseParamToModel(str, DoradoSaveModel.class);
            Class<?> ormClass = this.doradoTopic.getOrmClass(doradoSaveModel.getTopic());
            JSONObject parseObject = JSONObject.parseObject(doradoSaveModel.getDoradoData());
            String string = parseObject.getString("dorado_uuid");
            parseObject.put("uuid", string);
            doradoSaveModel.setDoradoData(parseObject.toJSONString());
            Object model = parseParamToModel(doradoSaveModel.getDoradoData(), ormClass);
            CDSSOrm newCascadeInstance = CDSSOrm.newCascadeInstance();
            ArrayList query = newCascadeInstance.query(QueryBuilder.create(ormClass).where(" DORADO_UUID=?", string));
            if (query != null && query.size() > 0) {
                for (int i = 0; i < query.size(); i++) {
                    newCascadeInstance.delete(query.get(i));
                }
            }
            newCascadeInstance.saveAndSync(model, null);
            CNWXResponse cNWXResponse = new CNWXResponse();
            cNWXResponse.success = true;
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse));
        } catch (Throwable th) {
            CNWXResponse cNWXResponse2 = new CNWXResponse();
            cNWXResponse2.success = false;
            cNWXResponse2.error = th.getMessage();
            jSCallback.invoke(WeexManager.getResponseMap(cNWXResponse2));
        }
    }
}
