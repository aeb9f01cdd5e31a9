package wy.com.ecpcontact.tools;

import java.util.Comparator;

import wy.com.ecpcontact.bean.ContactMsg;

/**
 * 按首字母排序，"#" 排在最后，首字母相同再按拼音
 */
public class PinyinComparator implements Comparator<ContactMsg> {
    @Override
    public int compare(ContactMsg o1, ContactMsg o2) {
        String f1 = NullUtils.noNullHandle(o1.FirstPinYin).toString();
        String f2 = NullUtils.noNullHandle(o2.FirstPinYin).toString();
        if (!f1.equals(f2)) {
            if (f1.equals("#")) {
                return 1;
            }
            if (f2.equals("#")) {
                return -1;
            }
            return f1.compareTo(f2);
        }
        return NullUtils.noNullHandle(o1.PinYin).toString().compareTo(NullUtils.noNullHandle(o2.PinYin).toString());
    }
}
