package com.loopj.android.httppush;

/**
 * Allows arbitrary objects to be serialized into JSON.
 */
public interface JsonValueInterface {
	/**
	 * Converts an object into a JSON representation.
	 *
	 * @return A byte[] representing the contents of a JSON file.
	 */
	public byte[] getEscapedJsonValue();
}
