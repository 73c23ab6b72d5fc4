/*
 * Keeps the local table of message templates in step, keyed by templateId rather than by the row's
 * own key. Each method opens a fresh cascade ORM instance, and update chains query, delete and
 * save so that the stored row is replaced rather than edited in place.
 */
package com.milavan.sdk.msg.template.orm;

import com.milavan.wireless.cdss.orm.CDSSOrm;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.orm.assit.WhereBuilder;
import com.milavan.wireless.cdss.orm.impl.CascadeSQLiteImpl;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;

public class DelivererMsgTemplateStore {


    public void delete(long templateId) {
        final CDSSOrm orm = CDSSOrm.newCascadeInstance();
        // The cascade SQLite implementation can delete by a where clause in one statement, while
        // other implementations must query the matching rows and delete each one.
        if (orm instanceof CascadeSQLiteImpl) {
            WhereBuilder deleteBuilder = WhereBuilder.create(DelivererMsgTemplate.class).equals(DelivererMsgTemplate.TEMPLATE_ID, templateId);
            ((CascadeSQLiteImpl) orm).delete(deleteBuilder);
        } else {
            QueryBuilder queryBuilder = QueryBuilder.create(DelivererMsgTemplate.class).
                    whereEquals(DelivererMsgTemplate.TEMPLATE_ID, templateId);
            Queryable.each(orm.query(queryBuilder), new Action<DelivererMsgTemplate>() {
                @Override
                public void done(DelivererMsgTemplate msgTemplate) {
                    orm.delete(msgTemplate);
                }
            });
        }


    }

    public DelivererMsgTemplate query(long templateId) {
        CDSSOrm orm = CDSSOrm.newCascadeInstance();
        QueryBuilder queryBuilder = QueryBuilder.create(DelivererMsgTemplate.class).whereEquals(DelivererMsgTemplate.TEMPLATE_ID, templateId);
        List<DelivererMsgTemplate> lsit = orm.query(queryBuilder);
        // Returns only the first match when several rows share the id, and null when the query
        // gives null or no rows.
        if (lsit != null && lsit.size() > 0) return lsit.get(0);
        return null;
    }

    public List<DelivererMsgTemplate> query() {
        // Returns every stored template, highest sort value first.
        QueryBuilder queryBuilder = QueryBuilder.create(DelivererMsgTemplate.class).appendOrderDescBy(DelivererMsgTemplate.SORT);
        return CDSSOrm.newCascadeInstance().query(queryBuilder);
    }

    public void save(DelivererMsgTemplate msgTemplate) {
        CDSSOrm.newCascadeInstance().saveAndSync(msgTemplate, null);
    }

    public void update(DelivererMsgTemplate msgTemplateUpdate) {
        // Only content, title, hasPlaceholder and sort come from the argument, and every other
        // field keeps the value read here.
        DelivererMsgTemplate orginMsgTemplate = query(msgTemplateUpdate.templateId);
        // 赋值 正文，标题，占位符，排序
        orginMsgTemplate.content = msgTemplateUpdate.content;
        orginMsgTemplate.title = msgTemplateUpdate.title;
        orginMsgTemplate.hasPlaceholder = msgTemplateUpdate.hasPlaceholder;
        orginMsgTemplate.sort = msgTemplateUpdate.sort;

        // 比较怪异的形式插入
        delete(msgTemplateUpdate.templateId);
        save(orginMsgTemplate);
    }
}
