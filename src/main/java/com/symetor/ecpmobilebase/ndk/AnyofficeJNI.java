/*
 * Declares an empty public class with no fields or methods.
 */
package com.symetor.ecpmobilebase.ndk;

public class AnyofficeJNI {
}
