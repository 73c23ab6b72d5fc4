package com.milavan.wireless.cdss.orm.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A WHERE clause (without the keyword) and its arguments, for one entity class. Conditions added
 * one after another are joined with AND.
 */
public class WhereBuilder {
    private final Class tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereBuilder(Class tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder where(String clause, Object... whereArgs) {
        append(clause);
        if (whereArgs != null) {
            for (Object arg : Arrays.asList(whereArgs)) {
                args.add(arg == null ? null : String.valueOf(arg));
            }
        }
        return this;
    }

    public WhereBuilder equals(String column, Object value) {
        return where(column + "=?", value);
    }

    private void append(String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append("(").append(clause).append(")");
    }

    public Class getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
