package wy.com.ecpcontact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存库：客户列表、已选客户、群发消息、搜索历史
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ecpcontact.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String contactColumns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, Cst_ID TEXT, Idv_Lgl_Nm TEXT, PinYin TEXT, "
                + "FirstPinYin TEXT, EmpId TEXT, Fzimu TEXT, IdCst_AUM_Bal TEXT, isChose INTEGER DEFAULT 0, "
                + "MPB_Sign_Ind TEXT, Stm_Evl_Cst_Grd_Cd TEXT)";
        db.execSQL("CREATE TABLE CONTACT " + contactColumns);
        db.execSQL("CREATE TABLE CSCONTACT " + contactColumns);
        db.execSQL("CREATE TABLE MASSMSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, empId TEXT, Cst_MGrp_ID TEXT, "
                + "SMS_Cntnt TEXT, Crt_Tm TEXT)");
        db.execSQL("CREATE TABLE SEARCH (_id INTEGER PRIMARY KEY AUTOINCREMENT, empId TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
