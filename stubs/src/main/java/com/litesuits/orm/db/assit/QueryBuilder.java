/* Stand-in for the LiteOrm library (com.litesuits.orm): a query of one entity class with
 * optional where, order and limit. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> mClass;
    private String mWhere;
    private Object[] mWhereArgs = new Object[0];
    private final List<String> mOrders = new ArrayList<>();
    private String mLimit;

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public static <T> QueryBuilder<T> create(Class<T> clazz) {
        return new QueryBuilder<>(clazz);
    }

    public Class<T> getQueryClass() {
        return mClass;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        mWhere = where;
        mWhereArgs = args == null ? new Object[0] : args;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        mOrders.add(column + " ASC");
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        mOrders.add(column + " DESC");
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        mLimit = start + "," + length;
        return this;
    }

    public String getWhere() {
        return mWhere;
    }

    public String[] getWhereArgs() {
        String[] args = new String[mWhereArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = mWhereArgs[i];
            args[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }

    public String getOrderBy() {
        return mOrders.isEmpty() ? null : String.join(",", mOrders);
    }

    public String getLimit() {
        return mLimit;
    }

    @Override
    public String toString() {
        return mClass.getSimpleName() + " where " + mWhere + " " + Arrays.toString(mWhereArgs);
    }
}
