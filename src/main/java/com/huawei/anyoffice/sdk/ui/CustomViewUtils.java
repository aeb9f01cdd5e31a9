/*
 * Narrows the menu of a text-selection ActionMode to a fixed set of entries by reading and
 * rewriting private framework fields through reflection. resolveViewActionMode hands the mode to
 * resolveActionMode, which reads the menu's mItems list and passes it with saveActionMode to
 * findMenuItems; that method reads each item's mTitle and keeps the items whose title matches a
 * listed label. The menu's list is replaced only when at least one item matched, and both worker
 * methods are static synchronized, so they share the class lock.
 */
package com.huawei.anyoffice.sdk.ui;

import android.view.ActionMode;
import android.view.Menu;

import com.huawei.anyoffice.sdk.log.Log;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Locale;

public class CustomViewUtils {
    /**
     * Labels are compared after trimming and lower-casing; the English group is select all, copy,
     * cut and paste, and the other two groups are in the languages their comments name.
     */
    private static String[] saveActionMode = new String[]{
            //English
            "select all", "copy", "cut", "paste",
            //CHINESE_SIMPLE
            "\u5168\u9009", "\u590d\u5236", "\u526a\u5207", "\u7c98\u8d34",
            //CHINESE_TAIWAN
            "\u5168\u9078", "\u5168\u90e8\u9078\u53d6", "\u8907\u88fd", "\u526a\u4e0b", "\u8cbc\u4e0a"};

    /**
     * Returns a new list in the order of items, adding an item once for every entry of names its
     * title equals. getDeclaredField looks only at the item's own runtime class, so a title field
     * declared in a superclass raises NoSuchFieldException, which ends the scan and returns the
     * items matched so far.
     */
    public static synchronized ArrayList findMenuItems(ArrayList items, String[] names) {
        ArrayList findItems = new ArrayList();
        String menuItem = null;
        try {
            for (int i = 0; i < items.size(); i++) {
                Field mTitle = items.get(i).getClass().getDeclaredField("mTitle");
                if (!mTitle.isAccessible()) {
                    final Field finalMTitle = mTitle;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            finalMTitle.setAccessible(true);
                            return null;
                        }
                    });
                }

                Object obj = mTitle.get(items.get(i));

                // A title that is not a plain String, such as styled text or null, never matches.
                if (obj instanceof String) {
                    menuItem = (String) obj;

                    for (String name : names) {
                        //compare without case  sensitive
                        if (menuItem.trim().toLowerCase(Locale.US)
                                .equals(name.trim().toLowerCase(Locale.US))) {
                            findItems.add(items.get(i));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            Log.e("CustomViewUtils", "findMenuItems IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e("CustomViewUtils", "findMenuItems IllegalArgumentException");
        } catch (NoSuchFieldException e) {
            Log.e("CustomViewUtils", "findMenuItems NoSuchFieldException");
        }
        return findItems;
    }

    public static ActionMode resolveViewActionMode(ActionMode mode) {
        return resolveActionMode(mode);
    }

    private static synchronized ActionMode resolveActionMode(ActionMode mode) {
        if (mode != null) {
            ArrayList findMenuItems = null;
            try {
                Menu menu = null;
                menu = mode.getMenu();
                Field mItems = menu.getClass().getDeclaredField("mItems");
                if (!mItems.isAccessible()) {
                    final Field finalMItems = mItems;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            finalMItems.setAccessible(true);
                            return null;
                        }
                    });
                }

                Object obj = mItems.get(menu);

                findMenuItems = findMenuItems((ArrayList) obj, saveActionMode);

                // An empty result leaves the menu as it was, so a menu with none of the listed
                // labels keeps all its items.
                if (findMenuItems.size() > 0) {
                    mItems.set(menu, findMenuItems);
                }
            } catch (IllegalAccessException e) {
                Log.e("CustomViewUtils", "resolveActionMode IllegalAccessException");
            } catch (IllegalArgumentException e) {
                Log.e("CustomViewUtils", "resolveActionMode IllegalArgumentException");
            } catch (NoSuchFieldException e) {
                Log.e("CustomViewUtils", "resolveActionMode NoSuchFieldException");
            }
        }
        // Returns the same mode object, or null when null was passed.
        return mode;
    }
}
