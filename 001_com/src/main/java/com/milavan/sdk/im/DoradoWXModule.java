/*
 * Exposes delete, query and save of locally stored records to Weex JavaScript. Each method parses
 * its JSON params into a request model and asks the shared DoradoTopic for the ORM class that
 * stores the request's topic. It then runs the operation on a new cascade CDSSOrm instance and
 * answers through the callback with a CNWXResponse map. Delete and save key records by the
 * "dorado_uuid" read from the request's dorado data. Each method catches any Throwable and reports
 * it as a failed response carrying the exception message, instead of letting it reach the bridge.
 */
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
    /**
     * Created once per module instance and used by all three methods to map a topic name to its
     * ORM class.
     */
    private DoradoTopic doradoTopic = new DoradoTopic();

    /**
     * Wraps fastjson parsing so any parse error becomes an InvalidParameterException. Its message
     * is a Chinese "parameter format error, cannot parse" prefix followed by the raw params.
     */
    private <T> T parseParamToModel(String params, Class<T> cls) throws InvalidParameterException {
        try {
            return JSONObject.parseObject(params, cls);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("参数格式错误，无法解析。参数：");
            sb.append(params.toString());
            throw new InvalidParameterException(sb.toString());
        }
    }

    @JSMethod
    public void delete(String params, JSCallback callback) {
        try {
            DoradoDeleteModel doradoDeleteModel = parseParamToModel(params, DoradoDeleteModel.class);
            // The dorado data is itself a JSON string inside the request, so it is parsed a second
            // time to read "dorado_uuid".
            String doradoUuid = JSONObject.parseObject(doradoDeleteModel.getDoradoData()).getString("dorado_uuid");
            Class<?> ormClass = this.doradoTopic.getOrmClass(doradoDeleteModel.getTopic());
            CDSSOrm orm = CDSSOrm.newCascadeInstance();
            // With the cascade SQLite implementation, matching rows are removed by one where-based
            // delete. Other implementations first query the matching objects and then delete them
            // one by one. The uuid is bound twice, so a row matches on either DORADO_UUID or
            // template_id.
            if (orm instanceof CascadeSQLiteImpl) {
                CascadeSQLiteImpl cascadeSQLiteImpl = (CascadeSQLiteImpl) orm;
                cascadeSQLiteImpl.delete(WhereBuilder.create(ormClass).where(" DORADO_UUID=? or template_id=? ", doradoUuid, doradoUuid));
            } else {
                ArrayList query = orm.query(QueryBuilder.create(ormClass).where(" DORADO_UUID=? or template_id=? ", doradoUuid, doradoUuid));
                for (int i = 0; i < query.size(); i++) {
                    orm.delete(query.get(i));
                }
            }
            // Success is reported even when no row matched.
            CNWXResponse response = new CNWXResponse();
            response.success = true;
            callback.invoke(WeexManager.getResponseMap(response));
        } catch (Throwable e) {
            CNWXResponse response = new CNWXResponse();
            response.success = false;
            response.error = e.getMessage();
            callback.invoke(WeexManager.getResponseMap(response));
        }
    }

    @JSMethod
    public void query(String params, JSCallback callback) {
        try {
            DoradoQueryModel doradoQueryModel = parseParamToModel(params, DoradoQueryModel.class);
            ExtendQueryBuilder extendQueryBuilder = new ExtendQueryBuilder(this.doradoTopic.getOrmClass(doradoQueryModel.getTopic()));
            // The where clause from the request is handed to the builder as given.
            extendQueryBuilder.rawQueryWhere(doradoQueryModel.getWhere());
            ArrayList query = CDSSOrm.newCascadeInstance().query(extendQueryBuilder);
            CNWXResponse response = new CNWXResponse();
            response.success = true;
            // The matching records become the response data; the list may be empty.
            response.data = query;
            callback.invoke(WeexManager.getResponseMap(response));
        } catch (Throwable e) {
            CNWXResponse response = new CNWXResponse();
            response.success = false;
            response.error = e.getMessage();
            callback.invoke(WeexManager.getResponseMap(response));
        }
    }

    @JSMethod
    public void save(String params, JSCallback callback) {
        try {
            DoradoSaveModel doradoSaveModel = parseParamToModel(params, DoradoSaveModel.class);
            Class<?> ormClass = this.doradoTopic.getOrmClass(doradoSaveModel.getTopic());
            JSONObject doradoData = JSONObject.parseObject(doradoSaveModel.getDoradoData());
            String doradoUuid = doradoData.getString("dorado_uuid");
            // Copies dorado_uuid under the key "uuid" before the data is parsed into the ORM
            // class. For example, {"dorado_uuid":"a1"} becomes {"dorado_uuid":"a1","uuid":"a1"}.
            doradoData.put("uuid", doradoUuid);
            doradoSaveModel.setDoradoData(doradoData.toJSONString());
            Object model = parseParamToModel(doradoSaveModel.getDoradoData(), ormClass);
            CDSSOrm orm = CDSSOrm.newCascadeInstance();
            // Save works as a replace: every existing row with the same DORADO_UUID is deleted
            // before the new model is saved and synced.
            ArrayList query = orm.query(QueryBuilder.create(ormClass).where(" DORADO_UUID=?", doradoUuid));
            if (query != null && query.size() > 0) {
                for (int i = 0; i < query.size(); i++) {
                    orm.delete(query.get(i));
                }
            }
            orm.saveAndSync(model, null);
            CNWXResponse response = new CNWXResponse();
            response.success = true;
            callback.invoke(WeexManager.getResponseMap(response));
        } catch (Throwable e) {
            CNWXResponse response = new CNWXResponse();
            response.success = false;
            response.error = e.getMessage();
            callback.invoke(WeexManager.getResponseMap(response));
        }
    }
}
