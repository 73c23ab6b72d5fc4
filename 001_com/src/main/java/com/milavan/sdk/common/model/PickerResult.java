/*
 * Serializable result holder with a success flag, an error text, a CNPickModel payload and a
 * didFinish flag, exposed both as public fields and through getters and setters. Nothing here ties
 * the fields together; unset booleans read false and unset references read null.
 */
package com.milavan.sdk.common.model;

import com.milavan.one.hybrid.common.model.CNPickModel;

import java.io.Serializable;

public class PickerResult implements Serializable{

    public boolean success;
    public String error;
    public CNPickModel data;
    public boolean didFinish;

    public CNPickModel getData() {
        return data;
    }

    public void setData(CNPickModel data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isDidFinish() {
        return didFinish;
    }

    public void setDidFinish(boolean didFinish) {
        this.didFinish = didFinish;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
