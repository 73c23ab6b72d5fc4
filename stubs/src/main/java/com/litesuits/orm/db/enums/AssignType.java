/* Stand-in for the LiteOrm library (com.litesuits.orm): how a primary key gets its value. */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The entity sets the key itself. */
    BY_MYSELF,
    /** The database assigns an increasing integer key, written back to the entity on insert. */
    AUTO_INCREMENT
}
