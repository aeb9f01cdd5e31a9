/*
 * Sorts contacts by their AUM balance for Collections.sort. A type of "1" gives descending order
 * and any other type gives ascending. Each balance is parsed from its text and compared in
 * hundredths.
 */
package wy.com.ecpcontact.ui.mycst;

import java.util.Comparator;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.tools.NullUtils;

public class CstComparatpor implements Comparator<ContactMsg> {
    /**
     * This must not be null, because compare calls type.equals on it.
     */
    private String type;

    public CstComparatpor(String type) {
        this.type = type;
    }

    /**
     * 按AUM余额排序：type为"1"时从高到低，其余从低到高。
     */
    @Override
    public int compare(ContactMsg msg1, ContactMsg msg2) {

        int flag = 0;
        if (type.equals("1")){
            //从高到低
            double a1,a2;
            // An empty balance text counts as 0. Any other text that is not a number makes
            // parseDouble throw NumberFormatException.
            a1=Double.parseDouble(NullUtils.noNullHandle(msg2.IdCst_AUM_Bal).toString().equals("")?"0":NullUtils.noNullHandle(msg2.IdCst_AUM_Bal).toString());
            a2=Double.parseDouble(NullUtils.noNullHandle(msg1.IdCst_AUM_Bal).toString().equals("")?"0":NullUtils.noNullHandle(msg1.IdCst_AUM_Bal).toString());
            // Both balances are scaled to hundredths and the difference is truncated to int. So
            // 12.345 against 12.34 gives 0.5, which truncates to 0, and the two compare equal.
            flag=(int)(a1*100-a2*100);
        }else {
            //从低到高
            double a1,a2;
            a1=Double.parseDouble(NullUtils.noNullHandle(msg1.IdCst_AUM_Bal).toString().equals("")?"0":NullUtils.noNullHandle(msg1.IdCst_AUM_Bal).toString());
            a2=Double.parseDouble(NullUtils.noNullHandle(msg2.IdCst_AUM_Bal).toString().equals("")?"0":NullUtils.noNullHandle(msg2.IdCst_AUM_Bal).toString());
            flag=(int)(a1*100-a2*100);
        }
        return flag;
    }
}
