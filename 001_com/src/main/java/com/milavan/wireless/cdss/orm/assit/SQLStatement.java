package com.milavan.wireless.cdss.orm.assit;

import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.orm.db.TableManager;
import com.milavan.wireless.cdss.orm.model.EntityTable;
import com.milavan.wireless.cdss.orm.util.ClassUtil;
import com.milavan.wireless.cdss.orm.util.DataUtil;

import java.util.ArrayList;

/**
 * SQL text with its bound arguments.
 */
public class SQLStatement {
    public String sql;
    public String[] bindArgs;

    public SQLStatement() {
    }

    public SQLStatement(String sql, String[] args) {
        this.sql = sql;
        this.bindArgs = args;
    }

    /**
     * The rows as entities of claxx (plain columns only).
     */
    public <T> ArrayList<T> query(Database db, final Class<T> claxx) {
        final ArrayList<T> list = new ArrayList<>();
        final EntityTable table = TableManager.getTable(claxx, false);
        Querier.doQuery(db, this, new Querier.CursorParser() {
            @Override
            public void parseEachCursor(Database db, DataSet cursor) throws Exception {
                T t = ClassUtil.newInstance(claxx);
                DataUtil.injectDataToObject(cursor, t, table);
                list.add(t);
            }
        });
        return list;
    }

    @Override
    public String toString() {
        return sql + " " + java.util.Arrays.toString(bindArgs);
    }
}
