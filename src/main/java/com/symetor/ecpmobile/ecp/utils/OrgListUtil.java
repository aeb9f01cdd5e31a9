/*
 * Refreshes a local table of organization records from a CSV file among the app resources, when
 * the resource's version is newer than the one last stored. updateOrgListVerion compares the
 * versions on the caller's thread. If a refresh is needed, it hands the work to the shared
 * executor. That task opens the database, checks the file, clears the old rows, inserts the file
 * in one transaction and then stores the new version. The version is saved only after the insert
 * completes, so after a failed load a later call sees the newer version again and retries.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.database.sqlite.SQLiteStatement;

import com.symetor.ecpmobile.ecp.dbbean.OrgBean;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 获得最新金融机构数据
 */
public class OrgListUtil {
    //数据表名
    public static final String Org_list_tb_name = "sys_org_list_tb";
    //数据文件路径
    public static final String Org_list_file = "common/ccb_org_list.csv";
    //数据版本key
    public static final String Org_list_ver_key = "__sys_shell_org_list_ver__";

    //判断是否更新
    public static void updateOrgListVerion() {
        // The versions are compared as numbers when both are numeric. The bundled
        // default is "10" and the stored default is "0".
        final String res_list_ver = getLocal_org_list_ver();
        String localOrgListVer = GData.js_localGet(Org_list_ver_key, "0");
        // Only a strictly newer resource version triggers a reload; equal or older versions are
        // skipped.
        if (compareVer(res_list_ver, localOrgListVer) > 0) {
            HExecutor.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        DBHelper.getInstance().openDB();
                        // The file is checked before the delete, so a missing file leaves the
                        // existing rows in place.
                        if (!CCBResourceUtil.getInstance().getFile(Org_list_file).exists()) {
                            DefalutLogger.getInstance().OnWarn("org list file missing, jump");
                            return;
                        }
                        DBHelper.getInstance().delete(OrgBean.class, null, null);
                        write_file_2_db();
                        // This step is skipped when write_file_2_db throws, so the stored version
                        // stays old.
                        update_list_ver(res_list_ver);
                    } catch (Exception err) {
                        err.printStackTrace();
                    } finally {
                        // closeDB runs after success, after the early return and after a failure
                        // alike.
                        DBHelper.getInstance().closeDB();
                    }
                }
            });
        } else {
            DefalutLogger.getInstance().OnInfo("shell: org list version same , jump");
        }
    }

    private static int compareVer(String a, String b) {
        try {
            // Comparing as numbers avoids string order, where 9 would sort after 10. If either
            // side is not a whole number, both are compared as strings instead.
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    //查询最新的数据版本号
    public static String getLocal_org_list_ver() {
        return CCBResourceUtil.getInstance().getWWWConfString("localOrgListVer", "10");
    }

    //将数据文件写入本地数据库中
    public static void write_file_2_db() {
        DefalutLogger.getInstance().OnInfo("shell start insert org list");
        File f = CCBResourceUtil.getInstance().getFile(Org_list_file);
        // If the file is missing, this returns without error. The caller checks for the file
        // before deleting rows.
        if (!f.exists()) {
            return;
        }
        BufferedReader buf = null;
        String line;
        try {
            Set<String> sets = new HashSet<String>();
            buf = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            // A valid line must split into exactly eight fields, one per insert column.
            // String.split drops trailing empty strings, so a line whose last fields are empty
            // counts as short and is skipped.
            int dataLen = 8;
            final String sqlStr = "insert into " + Org_list_tb_name + "(CCBINS_ID,CCBINS_CHN_SHRTNM,"
                    + "INST_LDGR_HIER_CD,CCBINS_ADMNHIER_CD,BLNG_FSTLVLBR_INSID,BLNG_SECBK_INSID,"
                    + "BLNG_SUBB_ID,CCBINS_TPCD) values(?,?,?,?,?,?,?,?)";
            final SQLiteStatement stmt = DBHelper.getInstance().getWriteDB().compileStatement(sqlStr);
            // The whole file goes into one transaction, committed only after the last line. An
            // exception skips the commit and is rethrown as a RuntimeException.
            DBHelper.getInstance().beginTransaction();
            while ((line = buf.readLine()) != null) {
                String[] fields = line.split(",");
                if (fields == null || fields.length != dataLen) {
                    DefalutLogger.getInstance().OnWarn("invalid Org list line: " + line);
                    continue;
                }
                // The first field is the ID. Only its first occurrence in the file is inserted;
                // later lines with the same ID are logged and skipped.
                if (sets.contains(fields[0])) {
                    DefalutLogger.getInstance().OnWarn("duplicate Org list Id: " + fields[0]);
                    continue;
                }
                sets.add(fields[0]);
                // The compiled statement is reused for every row, so it is cleared before binding.
                // Its parameters are 1-based, so field i goes to slot i + 1.
                stmt.clearBindings();
                for (int i = 0; i < dataLen; ++i)
                    stmt.bindString(i + 1, fields[i]);
                stmt.executeInsert();
            }
            DBHelper.getInstance().commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The reader is closed whether or not the load succeeded. An error on close is only
            // printed.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void update_list_ver(String ver) {
        DefalutLogger.getInstance().OnInfo("update org list 2 db done: version " + ver);
        // Stored under Org_list_ver_key, the key that updateOrgListVerion reads on its next check.
        GData.js_localSet(Org_list_ver_key, ver);
    }
}
