package com.veltato.motor.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * String helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Shortens a device name (a 15-digit IMEI) for display: the first and last four characters
     * stay, the middle is masked.
     */
    public static String encapsulationName(String name) {
        if (TextUtils.isEmpty(name) || name.length() <= 8) {
            return name;
        }
        return name.substring(0, 4) + "****" + name.substring(name.length() - 4);
    }

    /** The MD5 digest of the UTF-8 bytes of the text, as 32 lower-case hex digits. */
    public static String md5ToHex(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The JSON text with each object that was sent as a quoted JSON string standing as a nested
     * object: "value":"{\"lat\":1}" becomes "value":{"lat":1}, at any depth. Other strings keep
     * their quotes and backslashes.
     */
    public static String unquoteJsonObjects(String json) {
        return JSON.toJSONString(unquoteJsonObject(JSON.parse(json)), SerializerFeature.WriteMapNullValue);
    }

    private static Object unquoteJsonObject(Object value) {
        if (value instanceof String && JSON.isValidObject((String) value)) {
            return unquoteJsonObject(JSON.parse((String) value));
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                entry.setValue(unquoteJsonObject(entry.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, unquoteJsonObject(array.get(i)));
            }
        }
        return value;
    }
}
