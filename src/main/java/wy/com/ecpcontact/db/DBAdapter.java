/*
 * Wraps one writable SQLite database and reads and writes four tables: CONTACT and CSCONTACT hold
 * ContactMsg rows, MASSMSG holds MassDetail rows and SEARCH holds SearchMsg rows. Callers get the
 * shared adapter from getInstance, which opens the database once. Each query method passes its
 * cursor to a matching list-mapping method, which copies columns into beans and closes the cursor.
 * Batch writers run their loop inside one transaction, and the CONTACT and CSCONTACT upserts call
 * the existence check and the update helper inside that transaction. The delete methods report
 * whether any row was removed.
 */
package wy.com.ecpcontact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.bean.MassDetail;
import wy.com.ecpcontact.bean.SearchMsg;
import wy.com.ecpcontact.tools.LogUtils;

/**
 * 数据库相关的操作
 */
public class DBAdapter {

    /**
     * Source of the database handle. close sets it to null, so a second close on the same adapter
     * does nothing.
     */
    private DBHelper tvmDBHelper;
    private Context context;
    /**
     * Handle used by every query. It stays null for an adapter built with new until openWriteable
     * runs, so that call must come first.
     */
    private SQLiteDatabase db;
    /**
     * Shared instance, volatile so the double check in getInstance sees a fully built adapter.
     * close resets it to null, so the next getInstance builds and opens a new adapter.
     */
    private static volatile DBAdapter adapterInstance;


    /**
     * Builds the helper without opening anything. The context is kept for the life of the adapter.
     */
    public DBAdapter(Context context){
        this.context=context;
        tvmDBHelper = new DBHelper(this.context);
    }
    /**
     * 保证DBAdaterp在多线程创建的时候是单例
     *
     * @param mcontext
     *            上下文
     * @return
     */
    public static synchronized DBAdapter getInstance(Context mcontext) {
        // Only the first call uses mcontext; later calls return the existing adapter and ignore
        // the argument. The method is already synchronized on the class, so the inner block takes
        // the same lock again.
        if (adapterInstance == null) {
            synchronized (DBAdapter.class) {
                if (adapterInstance == null) {
                    adapterInstance = new DBAdapter(mcontext);
                    // Opening here means an adapter from getInstance is ready to query as soon as
                    // it is returned.
                    adapterInstance.openWriteable();
                }
            }
        }
        return adapterInstance;
    }
    /**
     * 连接到数据库
     *
     * @throws SQLException
     */
    public void openWriteable() throws SQLException {
        // getWritableDatabase lets the helper create or upgrade the database, and it throws if the
        // database cannot be opened for writing.
        db = tvmDBHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        // Closing the helper closes the database it opened. Clearing adapterInstance lets
        // getInstance start over.
        if (tvmDBHelper != null) {
            tvmDBHelper.close();
            tvmDBHelper = null;
            adapterInstance = null;
        }

    }




    /**
     * Rewrites every column from getContactMsgValues, Cst_ID included, on rows whose Cst_ID equals
     * the argument. If no row matches, nothing changes and no row is added. Example: cm.Cst_ID 'B'
     * with argument 'A' moves row A to key B.
     */
    public void updateContactMsg(ContactMsg cm,String Cst_ID) {

        ContentValues values = getContactMsgValues(cm);
        db.update("CONTACT", values, "Cst_ID =?", new String[]{Cst_ID});
    }

    /**
     * Updates each bean by its own Cst_ID, one statement per element, with no transaction of its
     * own. Beans with no stored row are skipped without notice.
     */
    public void updateListContactMsg(List<ContactMsg> contactMsgs) {
        for (ContactMsg cm : contactMsgs) {
            ContentValues values = getContactMsgValues(cm);
            db.update("CONTACT", values, "Cst_ID =?", new String[]{cm.Cst_ID});
        }
    }

    /**
     * 得到ContactMsg的contentValues
     *
     * @param cm
     * @return
     */
    public ContentValues getContactMsgValues(ContactMsg cm ) {
        // Keys match the bean field names. The insert branch of insertContactMsg writes the same
        // ten columns.
        ContentValues values = new ContentValues();
        values.put("FirstPinYin", cm.FirstPinYin);
        values.put("Cst_ID", cm.Cst_ID);
        values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
        values.put("PinYin", cm.PinYin);
        values.put("EmpId", cm.EmpId);
        values.put("Fzimu", cm.Fzimu);
        values.put("IdCst_AUM_Bal", cm.IdCst_AUM_Bal);
        values.put("isChose", cm.isChose);
        values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
        values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
        return values;
    }

    /**
     * 得到ContactMsg的List
     *
     * @param cursor
     * @return
     */
    public List<ContactMsg> getLiContactMsg(Cursor cursor) {
        ContactMsg cm;
        // Stays null only when the cursor is null. A cursor with no rows gives an empty list.
        List<ContactMsg> li = null;
        if (cursor != null) {
            li = new ArrayList<ContactMsg>();
            // moveToNext reads from the cursor's current position. A fresh cursor yields every
            // row, but one that has already advanced yields only the remaining rows.
            while (cursor.moveToNext()) {
                cm = new ContactMsg();
                cm.Cst_ID = cursor.getString(cursor.getColumnIndex("Cst_ID"));
                cm.FirstPinYin = cursor.getString(cursor
                        .getColumnIndex("FirstPinYin"));
                cm.PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
                cm.IdCst_AUM_Bal = cursor.getString(cursor.getColumnIndex("IdCst_AUM_Bal"));
                cm.Fzimu = cursor.getString(cursor.getColumnIndex("Fzimu"));
                // isChose is the only column read with getInt; the rest are read as strings.
                cm.isChose = cursor.getInt(cursor.getColumnIndex("isChose"));
                cm.EmpId = cursor.getString(cursor.getColumnIndex("EmpId"));
                cm.Idv_Lgl_Nm = cursor.getString(cursor.getColumnIndex("Idv_Lgl_Nm"));
                cm.Stm_Evl_Cst_Grd_Cd = cursor.getString(cursor.getColumnIndex("Stm_Evl_Cst_Grd_Cd"));
                cm.MPB_Sign_Ind = cursor.getString(cursor.getColumnIndex("MPB_Sign_Ind"));
                li.add(cm);
            }
            // The cursor is closed here, so callers must not use it after this returns.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return li;
    }

    /**
     * 根据empId查询列表
     *
     * @param empId
     * @return
     */
    public List<ContactMsg> getListContactMsg(String empId,String ord) {
        Cursor cursor;
        // ord must not be null. Only the exact value 'up' sorts by IdCst_AUM_Bal ascending; any
        // other value, such as 'UP' or 'down', sorts descending.
        if (ord.equals("up")){
            // empId is trimmed before binding, so ' 42 ' matches rows stored as '42'. A null empId
            // throws before the query runs.
            cursor = db.query("CONTACT", null, "EmpId =?",
                    new String[]{empId.trim()}, null, null, "IdCst_AUM_Bal ASC");
        }else {
            cursor = db.query("CONTACT", null, "EmpId =?",
                    new String[]{empId.trim()}, null, null, "IdCst_AUM_Bal DESC");
        }
        return getLiContactMsg(cursor);
    }
    /**
     * 获取签约的客户
     * @param empId
     * @return
     */
    public List<ContactMsg> getListContactSignMsg(String empId,String isSign) {
        // isSign is bound untrimmed and compared exactly, unlike empId.
        Cursor cursor = db.query("CONTACT", null,
                "EmpId =? and MPB_Sign_Ind =?",
                new String[]{empId.trim(),isSign}, null, null, null);
        return getLiContactMsg(cursor);
    }
    /**
     * 获取没签约的客户
     * @param empId
     * @return
     */
    public List<ContactMsg> getListContactnotSignMsg(String empId) {
        // Rows count as not signed when MPB_Sign_Ind is the empty string or '0'. A NULL
        // MPB_Sign_Ind satisfies neither comparison in SQL, so those rows are left out.
        Cursor cursor = db.query("CONTACT", null,
                "EmpId =? and (MPB_Sign_Ind =? or MPB_Sign_Ind =?)",
                new String[]{empId.trim(),"","0"}, null, null, null);
        return getLiContactMsg(cursor);
    }
    /**
     * 根据empId查询列表
     * @param empId
     * @return
     */
    public List<ContactMsg> getListContactMsg(String empId) {
        // Same filter as the two-argument overload but with no ORDER BY, so rows come back in
        // whatever order SQLite returns them.
        Cursor cursor = db.query("CONTACT", null,
                "EmpId =?",
                new String[]{empId.trim()}, null, null, null);
        return getLiContactMsg(cursor);
    }

    /**
     * 搜索的时候会调用
     *
     * @param str
     * @return
     */
    public List<ContactMsg> getSearchList(String str) {
        // The two conditions are joined with OR, so a row matches if either PinYin or Idv_Lgl_Nm
        // contains the text. No EmpId filter is applied, so results span every EmpId.
        StringBuffer sb = new StringBuffer();
        sb.append("PinYin").append(" like ?");
        sb.append(" or ").append("Idv_Lgl_Nm").append(" like ?");
        // 模糊匹配
        String pattern = "%" + str + "%";
        // The same pattern is bound twice, once for each placeholder.
        Cursor cursor = db.rawQuery("SELECT * FROM " +
                "CONTACT" + " WHERE " + sb.toString(), new String[]{pattern, pattern});
        return getLiContactMsg(cursor);
    }

    /**
     * 得到单个Contact
     *
     * @param Cst_ID 客户ID
     * @return
     */
    public ContactMsg getContactMsg(String Cst_ID) {
        // Returns null for an empty Cst_ID, which skips the query, or when no row has that Cst_ID.
        ContactMsg cm = null;
        Cursor cursor = null;
        if (!"".equals(Cst_ID)) {
            cursor = db.query("CONTACT", null, "Cst_ID=?",
                    new String[]{Cst_ID}, null, null, null);
            // Only the first matching row is read; any further rows with the same Cst_ID are
            // ignored.
            if (cursor.moveToFirst()) {
                cm = new ContactMsg();
                cm.Cst_ID = cursor.getString(cursor.getColumnIndex("Cst_ID"));
                cm.Fzimu = cursor.getString(cursor.getColumnIndex("Fzimu"));
                cm.isChose = cursor.getInt(cursor.getColumnIndex("isChose"));
                cm.FirstPinYin = cursor.getString(cursor
                        .getColumnIndex("FirstPinYin"));
                cm.IdCst_AUM_Bal = cursor.getString(cursor.getColumnIndex("IdCst_AUM_Bal"));
                cm.PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
                cm.EmpId = cursor.getString(cursor.getColumnIndex("EmpId"));
                cm.Idv_Lgl_Nm = cursor.getString(cursor.getColumnIndex("Idv_Lgl_Nm"));
                cm.Stm_Evl_Cst_Grd_Cd = cursor.getString(cursor.getColumnIndex("Stm_Evl_Cst_Grd_Cd"));
                cm.MPB_Sign_Ind = cursor.getString(cursor.getColumnIndex("MPB_Sign_Ind"));
            }
        }
        // cursor is still null when the query was skipped, which is why it is checked before
        // closing.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return cm;
    }

    /**
     * Upserts each bean inside one transaction. hasContactMsg decides between updateContactMsg and
     * insert, and both use the same db, so they join the transaction. Example: with row A stored,
     * the list [A, B] updates A and inserts B. A bean with an empty Cst_ID is never found by
     * hasContactMsg, so it is inserted. Returns 0 on every path.
     */
    public long insertContactMsg(List<ContactMsg> list) {
        // A null or empty list skips the transaction entirely.
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (ContactMsg cm : list) {
                if (hasContactMsg(cm.Cst_ID)){
                    updateContactMsg(cm,cm.Cst_ID);
                }else {
                    ContentValues values = new ContentValues();
                    values.put("FirstPinYin", cm.FirstPinYin);
                    values.put("Cst_ID", cm.Cst_ID);
                    values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
                    values.put("PinYin", cm.PinYin);
                    values.put("EmpId", cm.EmpId);
                    values.put("IdCst_AUM_Bal", cm.IdCst_AUM_Bal);
                    values.put("Fzimu", cm.Fzimu);
                    values.put("isChose", cm.isChose);
                    values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
                    values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
                    // insert returns -1 rather than throwing when SQLite rejects a row. A rejected
                    // bean therefore leaves no row while the other beans still commit.
                    db.insert("CONTACT", null, values);
                }

            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        return 0;
    }
    /**
     * Inserts every bean without the hasContactMsg lookup. It runs one statement per bean instead
     * of two and never becomes an update. Returns 0 on every path.
     */
    public long insertNotUpContactMsg(List<ContactMsg> list) {
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (ContactMsg cm : list) {
                ContentValues values = new ContentValues();
                values.put("FirstPinYin", cm.FirstPinYin);
                values.put("Cst_ID", cm.Cst_ID);
                values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
                values.put("PinYin", cm.PinYin);
                values.put("EmpId", cm.EmpId);
                values.put("IdCst_AUM_Bal", cm.IdCst_AUM_Bal);
                values.put("Fzimu", cm.Fzimu);
                values.put("isChose", cm.isChose);
                values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
                values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
                db.insert("CONTACT", null, values);
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        // Logs the list size, 0 for a null list, whether or not anything was written.
        LogUtils.d("tag", (list == null ? 0 : list.size())+"=总共成度。. :");
        return 0;
    }
    /**
     *  查询是否存在
     * @param Cst_ID  客户ID
     * @return  boolean
     */
    public Boolean hasContactMsg(String Cst_ID){
        Cursor cursor = null;
        Boolean hasdata=false;
        if (!"".equals(Cst_ID)) {
            // Fetches all columns, but only whether a first row exists is used.
            cursor = db.query("CONTACT", null, "Cst_ID=?",
                    new String[]{Cst_ID}, null, null, null);
            if (cursor.moveToFirst()) {
                hasdata=true;
            }else {
                hasdata=false;
            }
        }else {
            hasdata=false;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return hasdata;
    }

    /**
     * 清空原来的数据
     */
    public boolean deleteContactMsg() {
        boolean issuc = false;
        int sum = 0;
        // Deletes every CONTACT row. The method returns true only when the call reports at least
        // one removed row, so an already empty table gives false rather than an error.
        sum = db.delete("CONTACT", null, null);
        if (sum > 0) {
            issuc = true;
        }

        return issuc;
    }




    /**
     * Same as updateContactMsg but on CSCONTACT, writing the nine columns from
     * getCSContactMsgValues.
     */
    public void updateCSContactMsg(ContactMsg cm,String CustNo) {

        ContentValues values = getCSContactMsgValues(cm);
        db.update("CSCONTACT", values, "Cst_ID =?", new String[]{CustNo});
    }

    /**
     * Per-bean CSCONTACT update with no transaction of its own. Beans with no stored row are
     * skipped.
     */
    public void updateListCSContactMsg(List<ContactMsg> contactMsgs) {
        for (ContactMsg cm : contactMsgs) {
            ContentValues values = getCSContactMsgValues(cm);
            db.update("CSCONTACT", values, "Cst_ID =?", new String[]{cm.Cst_ID});
        }
    }

    /**
     * 得到ContactMsg的contentValues
     *
     * @param cm
     * @return
     */
    public ContentValues getCSContactMsgValues(ContactMsg cm ) {
        // Same as getContactMsgValues without IdCst_AUM_Bal, so CSCONTACT writes never set that
        // column.
        ContentValues values = new ContentValues();
        values.put("FirstPinYin", cm.FirstPinYin);
        values.put("Cst_ID", cm.Cst_ID);
        values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
        values.put("PinYin", cm.PinYin);
        values.put("EmpId", cm.EmpId);
        values.put("Fzimu", cm.Fzimu);
        values.put("isChose", cm.isChose);
        values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
        values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
        return values;
    }

    /**
     * 得到ContactMsg的List
     * @param cursor
     * @return
     */

    public List<ContactMsg> getCSLiContactMsg(Cursor cursor) {
        // Mirrors getLiContactMsg but does not read IdCst_AUM_Bal, so beans built here leave that
        // field unset. It is null only for a null cursor, and it closes the cursor.
        ContactMsg cm;
        List<ContactMsg> li = null;
        if (cursor != null) {
            li = new ArrayList<ContactMsg>();
            while (cursor.moveToNext()) {
                cm = new ContactMsg();
                cm.Cst_ID = cursor.getString(cursor.getColumnIndex("Cst_ID"));
                cm.FirstPinYin = cursor.getString(cursor
                        .getColumnIndex("FirstPinYin"));
                cm.PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
                cm.Fzimu = cursor.getString(cursor.getColumnIndex("Fzimu"));
                cm.isChose = cursor.getInt(cursor.getColumnIndex("isChose"));
                cm.EmpId = cursor.getString(cursor.getColumnIndex("EmpId"));
                cm.Idv_Lgl_Nm = cursor.getString(cursor.getColumnIndex("Idv_Lgl_Nm"));
                cm.Stm_Evl_Cst_Grd_Cd = cursor.getString(cursor.getColumnIndex("Stm_Evl_Cst_Grd_Cd"));
                cm.MPB_Sign_Ind = cursor.getString(cursor.getColumnIndex("MPB_Sign_Ind"));
                li.add(cm);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return li;
    }

    /**
     * 根据empId查询列表
     *
     * @param empId
     * @return
     */

    public List<ContactMsg> getCSListContactMsg(String empId) {
        // Trimmed empId and no ordering. getCSLiContactMsg closes the cursor.
        Cursor cursor = db.query("CSCONTACT", null,
                "EmpId =?",
                new String[]{empId.trim()}, null, null, null);
        return getCSLiContactMsg(cursor);
    }

    /**
     * 得到单个Contact
     *
     * @param Cst_ID 客户ID
     * @return
     */
    public ContactMsg getCSContactMsg(String Cst_ID) {
        // Same lookup as getContactMsg but on CSCONTACT, also skipping IdCst_AUM_Bal. Returns null
        // for an empty or unknown Cst_ID.
        ContactMsg cm = null;
        Cursor cursor = null;
        if (!"".equals(Cst_ID)) {
            cursor = db.query("CSCONTACT", null, "Cst_ID=?",
                    new String[]{Cst_ID}, null, null, null);
            if (cursor.moveToFirst()) {
                cm = new ContactMsg();
                cm.Cst_ID = cursor.getString(cursor.getColumnIndex("Cst_ID"));
                cm.Fzimu = cursor.getString(cursor.getColumnIndex("Fzimu"));
                cm.isChose = cursor.getInt(cursor.getColumnIndex("isChose"));
                cm.FirstPinYin = cursor.getString(cursor
                        .getColumnIndex("FirstPinYin"));
                cm.PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
                cm.EmpId = cursor.getString(cursor.getColumnIndex("EmpId"));
                cm.Idv_Lgl_Nm = cursor.getString(cursor.getColumnIndex("Idv_Lgl_Nm"));
                cm.Stm_Evl_Cst_Grd_Cd = cursor.getString(cursor.getColumnIndex("Stm_Evl_Cst_Grd_Cd"));
                cm.MPB_Sign_Ind = cursor.getString(cursor.getColumnIndex("MPB_Sign_Ind"));
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return cm;
    }
    /**
     * Upserts into CSCONTACT, using hasCSContactMsg and updateCSContactMsg inside one transaction.
     * The rules match insertContactMsg, but without the IdCst_AUM_Bal column. Returns 0.
     */
    public long insertCSContactMsg(List<ContactMsg> list) {
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (ContactMsg cm : list) {
                if (hasCSContactMsg(cm.Cst_ID)){
                    updateCSContactMsg(cm,cm.Cst_ID);
                }else {
                    ContentValues values = new ContentValues();
                    values.put("FirstPinYin", cm.FirstPinYin);
                    values.put("Cst_ID", cm.Cst_ID);
                    values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
                    values.put("PinYin", cm.PinYin);
                    values.put("EmpId", cm.EmpId);
                    values.put("Fzimu", cm.Fzimu);
                    values.put("isChose", cm.isChose);
                    values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
                    values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
                    db.insert("CSCONTACT", null, values);
                }

            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        return 0;
    }
    /**
     * Insert-only counterpart of insertCSContactMsg. It logs the list size afterward and returns
     * 0.
     */
    public long insertNotUpCSContactMsg(List<ContactMsg> list) {
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (ContactMsg cm : list) {
                ContentValues values = new ContentValues();
                values.put("FirstPinYin", cm.FirstPinYin);
                values.put("Cst_ID", cm.Cst_ID);
                values.put("Idv_Lgl_Nm", cm.Idv_Lgl_Nm);
                values.put("PinYin", cm.PinYin);
                values.put("EmpId", cm.EmpId);
                values.put("Fzimu", cm.Fzimu);
                values.put("isChose", cm.isChose);
                values.put("MPB_Sign_Ind", cm.MPB_Sign_Ind); //客户签约状态
                values.put("Stm_Evl_Cst_Grd_Cd", cm.Stm_Evl_Cst_Grd_Cd); //客户评级
                db.insert("CSCONTACT", null, values);
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        LogUtils.d("tag", (list == null ? 0 : list.size())+"=总共成度。. :");
        return 0;
    }
    /**
     *  查询是否存在
     * @param Cst_ID  客户ID
     * @return  boolean
     */
    public Boolean hasCSContactMsg(String Cst_ID){
        Cursor cursor = null;
        Boolean hasdata=false;
        if (!"".equals(Cst_ID)) {
            cursor = db.query("CSCONTACT", null, "Cst_ID=?",
                    new String[]{Cst_ID}, null, null, null);
            if (cursor.moveToFirst()) {
                hasdata=true;
            }else {
                hasdata=false;
            }
        }else {
            hasdata=false;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return hasdata;
    }

    /**
     * 清空原来的数据
     */
    public boolean deleteCSContactMsg() {
        boolean issuc = false;
        int sum = 0;
        // Clears CSCONTACT. Returns true only when at least one removed row is reported.
        sum = db.delete("CSCONTACT", null, null);
        if (sum > 0) {
            issuc = true;
        }

        return issuc;
    }
    /**
     * 删除指定客户的数据
     */
    public boolean deleteCSContactMsg(String Cst_ID) {
        boolean issuc = false;
        int sum = 0;
        // Removes rows with exactly this Cst_ID, untrimmed. Returns false when no row matched.
        sum = db.delete("CSCONTACT", "Cst_ID=?", new String[]{Cst_ID});
        if (sum > 0) {
            issuc = true;
        }

        return issuc;
    }




    /**
     * 得到MassDetail的List
     *
     * @param cursor
     * @return
     */
    public List<MassDetail> getLiMassMsg(Cursor cursor) {
        // Maps SMS_Cntnt, Crt_Tm, empId and Cst_MGrp_ID into MassDetail beans. The result is null
        // only for a null cursor, and the cursor is closed afterward.
        MassDetail md;
        List<MassDetail> li = null;
        if (cursor != null) {
            li = new ArrayList<MassDetail>();
            while (cursor.moveToNext()) {
                md = new MassDetail();
                md.SMS_Cntnt = cursor.getString(cursor.getColumnIndex("SMS_Cntnt"));
                md.Crt_Tm = cursor.getString(cursor.getColumnIndex("Crt_Tm"));
                md.empId = cursor.getString(cursor.getColumnIndex("empId"));
                md.Cst_MGrp_ID = cursor.getString(cursor.getColumnIndex("Cst_MGrp_ID"));
                li.add(md);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return li;
    }

    /**
     * 根据empId和Cst_MGrp_ID查询列表
     *
     * @param empId
     * @param Cst_MGrp_ID
     * @return
     */
    public List<MassDetail> getListMassMsg(String empId, String Cst_MGrp_ID) {
        // Both arguments are trimmed and must be non-null, and rows must match both. No ORDER BY
        // is given.
        Cursor cursor = db.query("MASSMSG", null, "empId =? and Cst_MGrp_ID=?",
                new String[]{empId.trim(), Cst_MGrp_ID.trim()}, null, null, null);
        return getLiMassMsg(cursor);
    }

    /**
     * Appends every MassDetail in one transaction, with no duplicate check. A null or empty list
     * does nothing. Returns 0 on every path.
     */
    public long insertMassMsg(List<MassDetail> list) {
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (MassDetail md : list) {
                ContentValues values = new ContentValues();
                values.put("SMS_Cntnt", md.SMS_Cntnt);
                values.put("empId", md.empId);
                values.put("Cst_MGrp_ID", md.Cst_MGrp_ID);
                values.put("Crt_Tm", md.Crt_Tm);
                db.insert("MASSMSG", null, values);
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        return 0;
    }

    /**
     * 清空原来的数据
     */
    public boolean deleteMassMsg() {
        boolean issuc = false;
        int sum = 0;
        // Clears MASSMSG for every empId. Returns true only when at least one deleted row is
        // reported.
        sum = db.delete("MASSMSG", null, null);
        if (sum > 0) {
            issuc = true;
        }
        return issuc;
    }


    /**
     * 得到SearchMsg的List
     *
     * @param cursor
     */
    public List<SearchMsg> getLiSearchMsg(Cursor cursor) {
        // Reads name and empId into SearchMsg beans. The result is null only for a null cursor,
        // and the cursor is closed afterward.
        SearchMsg md;
        List<SearchMsg> li = null;
        if (cursor != null) {
            li = new ArrayList<SearchMsg>();
            while (cursor.moveToNext()) {
                md = new SearchMsg();
                md.name = cursor.getString(cursor.getColumnIndex("name"));
                md.empId = cursor.getString(cursor.getColumnIndex("empId"));
                li.add(md);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return li;
    }




    /**
     * 根据empId查询列表
     *
     * @param empId
     * @return
     */
    public List<SearchMsg> getListSearchMsg(String empId) {
        // empId is trimmed before binding. Rows come back in no specified order.
        Cursor cursor = db.query("SEARCH", null, "empId =?",
                new String[]{empId.trim()}, null, null, null);
        return getLiSearchMsg(cursor);
    }

    /**
     * Appends entries to SEARCH in one transaction without checking for an existing empId and name
     * pair. Returns 0.
     */
    public long insertSearchMsg(List<SearchMsg> list) {
        if (list != null && list.size() > 0) {
            db.beginTransaction();// 手动设置开始事务
            for (SearchMsg md : list) {
                ContentValues values = new ContentValues();
                values.put("empId", md.empId);
                values.put("name", md.name);
                db.insert("SEARCH", null, values);
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
        return 0;
    }

    /**
     * 清空原来的数据
     */
    public boolean deleteSearchMsg() {
        boolean issuc = false;
        int sum = 0;
        // Clears SEARCH across every empId. Returns true only when deleted rows are reported.
        sum = db.delete("SEARCH", null, null);
        if (sum > 0) {
            issuc = true;
        }

        return issuc;
    }

    /**
     * 删除指定empId下指定名称的数据
     */
    public boolean deleteSearchMsg(String empId, String name) {
        boolean issuc = false;
        int sum = 0;
        // Both values are bound as given, without the trim that getListSearchMsg applies. For
        // example, ' 7 ' here matches only rows stored as ' 7 '. Returns true when at least one
        // row matched.
        sum = db.delete("SEARCH","empId=? and name=?",new String[]{empId, name});
        if (sum > 0) {
            issuc = true;
        }

        return issuc;
    }

}
