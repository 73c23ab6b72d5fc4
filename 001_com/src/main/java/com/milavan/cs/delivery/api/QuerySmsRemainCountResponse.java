package com.milavan.cs.delivery.api;

/**
 * The courier's remaining SMS count.
 */
public class QuerySmsRemainCountResponse {

    public int availableCounts;
}
