package com.milavan.wireless.cdss.module.db;

import com.milavan.wireless.cdss.utils.CDSSLogger;

/**
 * Runs a Transaction inside one database transaction: committed when it returns, rolled back when
 * it throws (the failure is logged, not passed on).
 */
public class TransactionExecutor {

    public boolean execute(Database database, Transaction transaction) {
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            CDSSLogger.e("DB", "transaction rolled back", e);
            return false;
        } finally {
            database.endTransaction();
        }
    }
}
