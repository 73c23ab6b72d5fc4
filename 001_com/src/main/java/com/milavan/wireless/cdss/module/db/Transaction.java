package com.milavan.wireless.cdss.module.db;

import java.sql.SQLException;

public interface Transaction {
    void execute(Database database) throws SQLException;
}
