package com.alvara.dt56.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * App settings in one SharedPreferences file. getData/saveData (context set once by initSP) and
 * getObject/setObject read and write the same keys. Strings, ints, booleans, floats and longs are
 * kept as they are; any other (Serializable) object, e.g. the wave list "bean_chuiInfos" or the
 * Bean_Pile, is written with ObjectOutputStream as a Base64 string into a companion file, so the
 * large wave lists do not slow down every settings write. Each read of such an object gives a new
 * copy, never the instance that was stored.
 */
public class Utl_SP {
    private static final String SP_NAME = "dt56_config";
    private static final String SP_OBJECT_NAME = "dt56_config_object";
    private static Context mContext;

    public static void initSP(Context context) {
        mContext = context;
    }

    public static <T> T getData(String key, T defValue) {
        return get(mContext, key, defValue);
    }

    public static void saveData(String key, Object value) {
        put(mContext, key, value);
    }

    public static <T> T getObject(Context context, String key, T defValue) {
        return get(context, key, defValue);
    }

    public static void setObject(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void setObjectToShare(Context context, Object object, String key) {
        put(context, key, object);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static Object getObjectFromShare(Context context, String key) {
        return get(context, key, null);
    }

    /**
     * The default's type picks the getter, so the boxed type of the default comes back. With a
     * default of any other type, or null, whatever is stored is returned, or the default.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return (T) sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        }
        if (sp.contains(key)) {
            return (T) sp.getAll().get(key);
        }
        Object object = readObject(context, key);
        return object != null ? (T) object : defValue;
    }

    /**
     * A null value removes the key.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor objectEditor = context.getSharedPreferences(SP_OBJECT_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
            objectEditor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
            objectEditor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
            objectEditor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
            objectEditor.remove(key);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
            objectEditor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
            objectEditor.remove(key);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                oos.close();
                objectEditor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
                editor.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        editor.apply();
        objectEditor.apply();
    }

    private static Object readObject(Context context, String key) {
        String strObject = context.getSharedPreferences(SP_OBJECT_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (strObject == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(strObject, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
