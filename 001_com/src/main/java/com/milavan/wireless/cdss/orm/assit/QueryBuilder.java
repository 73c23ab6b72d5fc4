package com.milavan.wireless.cdss.orm.assit;

import android.text.TextUtils;

import com.milavan.wireless.cdss.orm.db.TableManager;

/**
 * A SELECT over one entity's table: columns, WHERE, ORDER BY and LIMIT.
 */
public class QueryBuilder<T> {
    protected Class<T> clazz;
    private String[] columns;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public static <T> QueryBuilder<T> create(Class<T> clazz) {
        return new QueryBuilder<>(clazz);
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        this.whereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> where(String clause, Object... args) {
        whereBuilder().where(clause, args);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder().equals(column, value);
        return this;
    }

    private WhereBuilder whereBuilder() {
        if (whereBuilder == null) {
            whereBuilder = new WhereBuilder(clazz);
        }
        return whereBuilder;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return order(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return order(column + " DESC");
    }

    private QueryBuilder<T> order(String term) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(term);
        return this;
    }

    public QueryBuilder<T> limit(int start, int count) {
        this.limit = start + "," + count;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getTableName() {
        return TableManager.getTable(clazz, false).name;
    }

    public WhereBuilder getwhereBuilder() {
        return whereBuilder;
    }

    public SQLStatement createStatement() {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(columns == null || columns.length == 0 ? "*" : TextUtils.join(",", columns));
        sql.append(" FROM ").append(getTableName());
        String[] args = null;
        if (whereBuilder != null && whereBuilder.getWhere() != null) {
            sql.append(" WHERE ").append(whereBuilder.getWhere());
            args = whereBuilder.getWhereArgs();
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SQLStatement(sql.toString(), args);
    }
}
