/*
 * Empty marker result that the voice input page sends through its route callback when it is
 * destroyed.
 */
package com.milavan.wireless.bundle.delivery;

public class ClosePageResult {

    public ClosePageResult() { }
}
