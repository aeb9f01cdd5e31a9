/*
 * Callback pair, with onResponse for a result and onErrorResponse for an error, both untyped.
 */
package wy.com.ecpcontact.http;

public interface InterfaceBack {

    public void onResponse(Object response);

    public void onErrorResponse(Object error);
}
