package com.milavan.wireless.im.data;

/**
 * The account system a contact belongs to.
 */
public enum AccountType {
    MILAVAN, OTHER
}
