/*
 * Holds the text, icon, link, extra Bundle and flags that a dialog is built from, and carries them
 * across Parcels. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: title, msg, negative and positive text, url, icon, bundle, the two flags, extraMsg, then
 * userDefaultButton. A new field has to go in at the same place in both. CREATOR lets Android
 * rebuild instances through that constructor.
 */
package com.milavan.sdk.common.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹窗用到的model
 */
public class DialogModel implements Parcelable {

    public int iconRes;
    public Bundle extraData;
    public String title;
    public String msg;
    public String url;
    public String NegativeButtonText;
    public String PositiveButtonText;
    public boolean isDownload;
    public boolean isBeKicked;
    public String extraMsg;
    /**
     * Defaults to true, so a model made by either public constructor keeps it set unless it is
     * changed.
     */
    public boolean userDefaultButton = true;

    public DialogModel() {}

    /**
     * Leaves both button texts null, iconRes at 0 and both flags false.
     */
    public DialogModel(String title, String msg, Bundle extraData, String url) {
        this.title = title;
        this.msg = msg;
        this.extraData = extraData;
        this.url = url;
    }

    public DialogModel(String msg, String negativeButton, String title, String positiveButton, int iconRes, Bundle extraData, String url) {
        this.msg = msg;
        this.NegativeButtonText = negativeButton;
        this.title = title;
        this.PositiveButtonText = positiveButton;
        this.iconRes = iconRes;
        this.extraData = extraData;
        this.url = url;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.NegativeButtonText);
        dest.writeString(this.PositiveButtonText);
        dest.writeString(this.url);
        dest.writeInt(this.iconRes);
        dest.writeBundle(this.extraData);
        // Each boolean travels as one byte, 1 for true; the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.isDownload ? 1 : 0));
        dest.writeByte((byte) (this.isBeKicked ? 1 : 0));
        dest.writeString(this.extraMsg);
        dest.writeByte((byte) (this.userDefaultButton ? 1 : 0));
    }

    protected DialogModel(Parcel in) {
        this.title = in.readString();
        this.msg = in.readString();
        this.NegativeButtonText = in.readString();
        this.PositiveButtonText = in.readString();
        this.url = in.readString();
        this.iconRes = in.readInt();
        this.extraData = in.readBundle();
        this.isDownload = in.readByte() != 0;
        this.isBeKicked = in.readByte() != 0;
        this.extraMsg = in.readString();
        this.userDefaultButton = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DialogModel> CREATOR = new Parcelable.Creator<DialogModel>() {
        @Override
        public DialogModel createFromParcel(Parcel source) {
            return new DialogModel(source);
        }

        @Override
        public DialogModel[] newArray(int size) {
            return new DialogModel[size];
        }
    };
}
