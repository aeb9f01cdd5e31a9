/*
 * Appends the given path to a fixed base address, adding no slash.
 */
package wy.com.ecpcontact.http;

public class UrlTools {
    public static String obtainUrl(String construct) {
        return "http://www.sample-host.example:8086/" + construct;
    }
}
