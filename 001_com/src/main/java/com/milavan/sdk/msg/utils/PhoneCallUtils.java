/*
 * Checks whether a phone number is in the device contacts, opens the dialer for one or several
 * comma-separated numbers, and holds a plain call-record type. checkContact first reads a boolean
 * flag from a private SharedPreferences file and only queries the contacts provider when that flag
 * is unset; nothing in this class writes the flag. requestCall splits its input and routes to one
 * of the two requestDial overloads. The multi-number overload shows a chooser whose click calls
 * back into the single-number overload.
 */
package com.milavan.sdk.msg.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class PhoneCallUtils {

	private static final String TAG = "PhoneCallUtils";

	// 标记通讯录插入是否完成的用于存储数据的文件名
	private static final String MILAVAN_SP_PHONENUM_INSERT = "milavan_phonenum_insert";
	// 标记通讯录插入标志的字段
	private static final String MILAVAN_SP_HAS_INSERT = "phonenum_insert";


	/**
	 * 判断是否已插入快递员通讯录
	 * 首先在程序中存一个标志，这样性能好；如果没有的话，查一下通讯录判断快递员电话是否存在
	 * @param telPhone
	 * @return
	 */
	public static boolean checkContact(Context context, String telPhone) {

		SharedPreferences sp = context.getSharedPreferences(MILAVAN_SP_PHONENUM_INSERT,
                Context.MODE_PRIVATE);
		boolean isInSert = sp.getBoolean(MILAVAN_SP_HAS_INSERT, false);
		// Once the flag is set, the method returns true for any number without looking at
		// telPhone.
		if (isInSert) {
			return true;
		}

		try {
			Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                    + telPhone);

			Cursor cursor = context.getContentResolver().query(personUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

			// Only the row count matters; any matching row means the number is present.
			if (cursor != null && cursor.getCount() > 0) {

				cursor.close();
				return true;

			} else {
				// This branch is also reached when the cursor is null, so close() is only called
				// on a cursor that exists.
				if (cursor != null) {
					cursor.close();
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the lookup throws, the number is treated as present.
		return true;
	}

	public static void requestCall(Context context, String telphone) {

		if (context == null || TextUtils.isEmpty(telphone)) {

			return;
		}

		// "a,b" gives two numbers and opens the chooser. ",," splits to an empty array, so nothing
		// happens.
		String[] telPhones = telphone.split(",");
		if (telPhones.length > 1) {
			requestDial(context, telPhones);
		} else if (telPhones.length > 0) {
			requestDial(context, telPhones[0]);
		}

	}

	/**
	 * 跳转到拨号器拨打电话.
	 */
	public static void requestDial(Context context, String telphone) {
		if (!TextUtils.isEmpty(telphone)) {
			try {
				// ACTION_VIEW with a tel: URI opens a dialer with the number filled in rather than
				// placing the call. If no app handles it, startActivity throws and the dialog
				// below shows the number instead.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telphone)));
			} catch (Exception e) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("无法自动转到拨号应用，请拨打 " + telphone).create().show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
	}

	public static void requestDial(final Context context, final String... phoneNumbers) {

		if (phoneNumbers == null || phoneNumbers.length <= 0) {

			return;
		}

		if (phoneNumbers.length > 1) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("选择号码");
			builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which is the index of the clicked item in the same array passed to setItems.
					final String phoneNumber = phoneNumbers[which];
					PhoneCallUtils.requestDial(context, phoneNumber);
				}
			}).create().show();
		} else {

			PhoneCallUtils.requestDial(context, phoneNumbers[0]);
		}
	}

	/**
	 * A mutable holder whose public fields are filled by the caller; toString prints the values in
	 * a fixed order for logging.
	 */
	public static class RecordEntity {
		public String name;
		public String number;
		public int type;
		public long date;
		public long duration;
		public int count;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("RecordEntity [toString()=");
			builder.append(name);
			builder.append(",");
			builder.append(number);
			builder.append(",");
			builder.append(type);
			builder.append(",");
			builder.append(date);
			builder.append(",");
			builder.append(duration);
			builder.append(",");
			builder.append(name);
			builder.append(",");
			builder.append(count);
			builder.append(",]");
			return builder.toString();
		}

	}
}
