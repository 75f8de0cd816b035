/*
 * Small string helpers: chkNull turns null into "", and addToPostParams yields "key=value&", or ""
 * for a null value.
 */
package me.evvivex.matuae.utility;

public class ServiceUtility {

    public static String chkNull(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String addToPostParams(String paramKey, String paramValue) {
        if (paramValue != null) {
            return paramKey + "=" + paramValue + "&";
        }
        return "";
    }
}
