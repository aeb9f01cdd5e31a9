package com.zenvora.util;

/**
 * basic interface outlining a basic selection criteria.
 */
public interface Selector
    extends Cloneable
{
    /**
     * True when obj meets this selector's criteria; clone is public so callers can copy a
     * selector.
     */
    boolean match(Object obj);

    Object clone();
}
