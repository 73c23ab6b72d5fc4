/*
 * Stand-in for DataKeeper of the litesuits android-common library, which no public registry serves.
 * Like the library it keeps values in one SharedPreferences file: plain types as they are, any other
 * object Java-serialized and stored as hex text; storing null removes the key.
 */
package com.litesuits.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataKeeper {
    private final SharedPreferences sp;

    public DataKeeper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Stores a Serializable object as hex text; null removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            sp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            out.close();
            sp.edit().putString(key, toHex(bytes.toByteArray())).apply();
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /**
     * The object stored with put(String, Object); null when the key is missing or holds no such
     * object.
     */
    public Object get(String key) {
        Object raw = sp.getAll().get(key);
        if (!(raw instanceof String)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(fromHex((String) raw)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public String get(String key, String defValue) {
        Object raw = sp.getAll().get(key);
        return raw instanceof String ? (String) raw : defValue;
    }

    public boolean get(String key, boolean defValue) {
        Object raw = sp.getAll().get(key);
        return raw instanceof Boolean ? (Boolean) raw : defValue;
    }

    public float get(String key, float defValue) {
        Object raw = sp.getAll().get(key);
        return raw instanceof Float ? (Float) raw : defValue;
    }

    public long get(String key, long defValue) {
        Object raw = sp.getAll().get(key);
        return raw instanceof Long ? (Long) raw : defValue;
    }

    public int get(String key, int defValue) {
        Object raw = sp.getAll().get(key);
        return raw instanceof Integer ? (Integer) raw : defValue;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }
}
