package com.milavan.sdk.msg.template.orm;

import android.text.TextUtils;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.orm.assit.QueryBuilder;
import com.milavan.wireless.cdss.orm.assit.SQLStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Query builder that lets a raw WHERE clause be supplied while always restricting results to the
 * current DORADO_USER_ID.
 */
public class ExtendQueryBuilder<T> extends QueryBuilder<T> {

    public ExtendQueryBuilder(Class clazz) {
        super(clazz);
    }

    private String whereBuild;//where语句

    private Object[] whereArgs;

    /**
     * Converts bind arguments to strings with String.valueOf, so a null element becomes "null". An
     * empty or null array yields null.
     */
    private String[] transToStringArray(Object[] objects) {
        if (objects == null || objects.length <= 0) return null;
        if (objects instanceof String[]) return (String[]) objects;
        String[] str = new String[objects.length];
        for (int i = 0; i < str.length; i++) {
            str[i] = String.valueOf(objects[i]);
        }
        return str;
    }

    /**
     * Uses the raw clause from rawQueryWhere when one was set, otherwise falls back to the
     * parent's statement. Throws if no entity class was given.
     */
    @Override
    public SQLStatement createStatement() {
        if (clazz != null) {
            if (!TextUtils.isEmpty(whereBuild)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("SELECT  * FROM ");
                stringBuilder.append(getTableName());
                stringBuilder.append(" ");
                stringBuilder.append(whereBuild);
                SQLStatement sqlStatement = new SQLStatement();
                sqlStatement.sql = stringBuilder.toString();
                sqlStatement.bindArgs = transToStringArray(whereArgs);
                return sqlStatement;
            } else {
                return super.createStatement();
            }
        } else {
            throw new IllegalArgumentException("U Must Set A Query Entity Class By queryWho(Class) or QueryBuilder(Class)");
        }
    }

    /**
     * A clause starting with "where" (any case) gets the user condition spliced in after it. For
     * example "where a=?" becomes "WHERE DORADO_USER_ID=? And a=?". Any other text is appended
     * after "WHERE DORADO_USER_ID=? ", so it must begin with a connector such as "AND" or "ORDER
     * BY". Null where throws NullPointerException.
     */
    public QueryBuilder<T> rawQueryWhere(String where, Object... whereArgs) {
        if (where.trim().regionMatches(true, 0, "where", 0, 5)) {
            whereBuild = where.trim().replaceFirst("(?i)where ", "WHERE DORADO_USER_ID=? And ");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("WHERE DORADO_USER_ID=? ");
            stringBuilder.append(where);
            whereBuild = stringBuilder.toString();
        }
        List list = new ArrayList(Arrays.asList(whereArgs));
        // 用户条件的占位符在最前面，参数也放在最前面
        list.add(0, CDSSContext.userId);
        this.whereArgs = list.toArray();
        return this;
    }
}
