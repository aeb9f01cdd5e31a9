/*
 * Orders MassMsg items by their CREATE_TM creation time. With type "1" the times are parsed with
 * the pattern yyyy-MM-dd HH:mm:ss and compared as o2 minus o1, which puts newer groups first; any
 * other type parses the raw strings as numbers and compares o1 minus o2, giving oldest first. An
 * empty time counts as 0, so in the "1" order those items sort last.
 */
package wy.com.ecpcontact.ui.mymass;

import java.util.Comparator;

import wy.com.ecpcontact.bean.MassMsg;
import wy.com.ecpcontact.tools.DateUtils;
import wy.com.ecpcontact.tools.NullUtils;

public class MyMassComparatpor implements Comparator<MassMsg> {

    private String type;

    public MyMassComparatpor(String type) {
        this.type = type;
    }

    @Override
    public int compare(MassMsg o1, MassMsg o2) {
        int s = 0;
        if (type.equals("1")) {
            String s1 = NullUtils.noNullHandle(o2.CREATE_TM).toString();
            if (s1.equals("")) {
                s1 = "0";
            } else {
                // The parsed date is turned into text and then read back with Double.parseDouble,
                // so its printed form must be a plain number.
                s1 = "" + DateUtils.getStringToDate(NullUtils.noNullHandle(o2.CREATE_TM).toString(), "yyyy-MM-dd HH:mm:ss");
            }
            String s2 = NullUtils.noNullHandle(o1.CREATE_TM).toString();
            if (s2.equals("")) {
                s2 = "0";
            } else {
                s2 = "" + DateUtils.getStringToDate(NullUtils.noNullHandle(o1.CREATE_TM).toString(), "yyyy-MM-dd HH:mm:ss");
            }
            // For example, o1 at 1000 and o2 at 2000 give 2000 - 1000 = 1000, which is positive,
            // so o1 is placed after the newer o2.
            s = (int) (Double.parseDouble(s1) - Double.parseDouble(s2));
        } else {
            String s2 = NullUtils.noNullHandle(o1.CREATE_TM).toString();
            if (s2.equals("")) {
                s2 = "0";
            } else {
                s2 = NullUtils.noNullHandle(o1.CREATE_TM).toString();
            }
            String s1 = NullUtils.noNullHandle(o2.CREATE_TM).toString();
            if (s1.equals("")) {
                s1 = "0";
            } else {
                s1 = NullUtils.noNullHandle(o2.CREATE_TM).toString();
            }
            s = (int) (Double.parseDouble(s2) - Double.parseDouble(s1));
        }
        return s;
    }
}
