/*
 * Builds the request authentication fields added to outgoing parameter maps: the current UTC time
 * of day, and a key made of two lowercase MD5 hex digests joined by an underscore. md5 produces
 * the digests; addSecurityAttributes writes both entries into the caller's map.
 */
package com.alretia.farmacias.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class SecurityUtil {

    /**
     * Returns 32 lowercase hex characters, or "" if the MD5 algorithm is unavailable; the input
     * bytes use the platform default charset.
     */
    private static String md5(String data){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());

            byte[] messageDigest = md.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0–255, so byte -1 becomes "ff"; the
                // loop below pads one-digit values such as "a" to "0a".
                String hex = Integer.toHexString((int) b & 0xFF);
                while (hex.length() < 2) hex = "0" + hex;
                builder.append(hex);
            }

            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing for a null map; otherwise overwrites any existing "utc" and "key" entries. At
     * 14:05:09 UTC it puts utc="14:05:09" and a 65-character key: 32 hex, "_", 32 hex.
     */
    public static void addSecurityAttributes(Map<String, String> map){
        if (map == null)
            return;
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(today);
        today = calendar.getTime();

        // Only hours, minutes and seconds are sent, so the same utc string recurs every day.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = formatter.format(today);

        map.put("utc", date);
        String key = md5("SECURITY_KEY_PLACEHOLDER")
                + "_"
                + md5(date);
        map.put("key", key);
    }
}
