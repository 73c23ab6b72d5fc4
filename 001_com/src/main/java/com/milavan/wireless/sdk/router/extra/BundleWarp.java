package com.milavan.wireless.sdk.router.extra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleWarp {
    private Bundle mBundle;

    public BundleWarp(Intent intent) {
        if (intent != null) {
            mBundle = intent.getExtras();
        }
    }

    public BundleWarp(Bundle bundle) {
        mBundle = bundle;
    }


    private boolean check(Bundle warp, String key) {
        if (warp != null && key != null && warp.containsKey(key)) {
            return true;
        }
        return false;
    }


    /**
     * Returns the boolean value associated with the given key, or defaultValue
     * if no such value exists. A String value is parsed as a boolean.
     *
     * @param key          名字
     * @param defaultValue 默认值
     * @return bool值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }
        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }
        if (object instanceof String) {
            try {
                return Boolean.parseBoolean((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        if(object instanceof Boolean){
            return mBundle.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }



    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public byte getByte(String key, byte defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            try {
                return Byte.parseByte((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }


        if(object instanceof Byte){
            return mBundle.getByte(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no bytearray was found.
     */
    public byte[] getByteArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getByteArray(key);
    }


    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public char getChar(String key, char defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }
        return mBundle.getChar(key, defaultValue);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no char array was found.
     */
    public char[] getCharArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getCharArray(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            return (String) object;
        }


        if(object instanceof CharSequence){
            return mBundle.getCharSequence(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no CharSequence array was found.
     */
    public CharSequence[] getCharSequenceArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getCharSequenceArray(key);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no ArrayList<CharSequence> was found.
     */
    public ArrayList<CharSequence> getCharSequenceArrayList(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getCharSequenceArrayList(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public double getDouble(String key, double defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            try {
                return Double.parseDouble((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }


        if(object instanceof Double){
            return mBundle.getDouble(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public float getFloat(String key, float defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }


        if (object instanceof String) {
            try {
                return Float.parseFloat((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }

        if(object instanceof Float){
            return mBundle.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no float array was found.
     */
    public float[] getFloatArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getFloatArray(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public int getInt(String key, int defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }
        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            try {
                return Integer.parseInt((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }


        if(object instanceof Integer){
            return mBundle.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no ArrayList<Integer> was found.
     */
    public ArrayList<Integer> getIntegerArrayList(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getIntegerArrayList(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public long getLong(String key, long defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);
        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            try {
                return Long.parseLong((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }


        if(object instanceof Long){
            return mBundle.getLong(key, defaultValue);
        }


        return defaultValue;
    }


    /**
     * get the key corresponding to the value can be any object type
     * 可以是任意object类型的value对应的key
     */
    public <T>T getObject(String key, T defaultValue) {
        if (check(mBundle, key)) {
            SerializationService serializationService = ARouter.getInstance().navigation(SerializationService.class);
            if (serializationService != null) {
                T x = serializationService.parseObject(mBundle.getString(key), defaultValue != null ? defaultValue.getClass() : new TypeWrapper<T>() {
                }.getType());
                if (x != null) {
                    return x;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no Parcelable was found.
     */
    public <T extends Parcelable> T getParcelable(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getParcelable(key);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no Parcelable[] was found.
     */
    public Parcelable[] getParcelableArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getParcelableArray(key);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no ArrayList<Parcelable> was found.
     */
    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getParcelableArrayList(key);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no Serializable was found.
     */
    public Serializable getSerializable(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getSerializable(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public short getShort(String key, short defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }

        Object object = mBundle.get(key);

        if(object == null){
            return defaultValue;
        }

        if (object instanceof String) {
            try {
                return Short.parseShort((String) object);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        }


        if(object instanceof Short){
            return mBundle.getShort(key, defaultValue);
        }

        return defaultValue;

    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no short array was found.
     */
    public short[] getShortArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getShortArray(key);
    }

    /**
     * Returns a {@link SparseArray} of {@link Parcelable} objects mapped to
     * {@link Integer} keys.
     *
     * @param key The Intent extras key.
     * @return The {@link SparseArray} of {@link Parcelable} objects mapped to
     * {@link Integer} keys. <code>null</code> is returned if no such mapping can
     * be found.
     */
    public <T extends Parcelable> SparseArray<T> getSparseParcelableArray(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getSparseParcelableArray(key);
    }

    /**
     * Returns the value associated with the given key, or defaultValue if no
     * mapping of the desired type exists for the given key or a null value is
     * explicitly associated with the key.
     *
     * @param key          The Intent extras key.
     * @param defaultValue The value to be returned if no value of the desired
     *                     type is stored with the given name.
     * @return the value of an item that previously added with putExtra(), or
     * the default value if none was found.
     */
    public String getString(String key, String defaultValue) {
        if (!check(mBundle, key)) {
            return defaultValue;
        }
        return mBundle.getString(key, defaultValue);
    }

    /**
     * Retrieve extended data from the intent.
     *
     * @param key The name of the desired item.
     * @return the value of an item that previously added with putExtra(), or
     * null if no ArrayList<String> was found.
     */
    public ArrayList<String> getStringArrayList(String key) {
        if (!check(mBundle, key)) {
            return null;
        }
        return mBundle.getStringArrayList(key);
    }


}
