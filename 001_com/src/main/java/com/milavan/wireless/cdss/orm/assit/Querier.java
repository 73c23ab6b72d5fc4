package com.milavan.wireless.cdss.orm.assit;

import com.milavan.wireless.cdss.module.db.DataSet;
import com.milavan.wireless.cdss.module.db.Database;
import com.milavan.wireless.cdss.utils.CDSSLogger;

/**
 * Runs a statement and hands each row to a parser; a parser error stops the read and is logged.
 */
public class Querier {

    public static void doQuery(Database db, SQLStatement st, CursorParser parser) {
        DataSet cursor = null;
        try {
            cursor = db.executeQuery(st.sql, st.bindArgs);
            while (cursor.next()) {
                parser.parseEachCursor(db, cursor);
            }
        } catch (Exception e) {
            CDSSLogger.e("DB", "query failed: " + st.sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public abstract static class CursorParser {
        public abstract void parseEachCursor(Database db, DataSet cursor) throws Exception;
    }
}
