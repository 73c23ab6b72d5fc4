package com.milavan.octopussdk.event.top;

/**
 * A TOP gateway reply's outcome.
 */
public class TopResponse {
    public boolean is_success;
    public String status_message;
}
