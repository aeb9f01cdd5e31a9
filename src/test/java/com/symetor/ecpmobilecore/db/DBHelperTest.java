package com.symetor.ecpmobilecore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.sql.Timestamp;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    @Before
    public void create() {
        db = DBHelper.createInstance(RuntimeEnvironment.getApplication(), "ecp", 4);
        db.addEntityClass(OperationActivity.class);
        db.addEntityClass(LogInfo2.class);
        db.openDB();
    }

    private static OperationActivity activity(String id, long from, long to) {
        OperationActivity a = new OperationActivity();
        a.setOprtavyid(id);
        a.setOprtavynm("name " + id);
        a.setOprtavysttm(new Timestamp(from));
        a.setOprtavytmttm(new Timestamp(to));
        return a;
    }

    @Test
    public void operationActivityByTimeWindowAndId() {
        long now = System.currentTimeMillis();
        db.insertOrUpdateById(activity("A1", now - 1000, now + 100000), "A1");
        db.insertOrUpdateById(activity("A2", now + 50000, now + 100000), "A2");
        String nowText = String.valueOf(now);
        // the splash screen's query: records whose window holds now, with epoch milliseconds as text
        List<OperationActivity> open = db.query(OperationActivity.class, "oprtavysttm<? and oprtavytmttm>?",
                new String[]{nowText, nowText}, null, null, null, null, null);
        assertEquals(1, open.size());
        assertEquals("A1", open.get(0).getOprtavyid());
        assertEquals(now - 1000, open.get(0).getOprtavysttm().getTime());

        OperationActivity shown = open.get(0);
        shown.setLastShowTime(20240101L);
        shown.setOprtavynm(null); // null fields are left as they are
        assertEquals(1, db.updateById(shown, "A1"));
        OperationActivity read = db.queryOne(OperationActivity.class, "A1");
        assertEquals(20240101L, read.getLastShowTime());
        assertEquals("name A1", read.getOprtavynm());

        db.insertOrUpdateById(activity("A2", now - 10, now + 10), "A2");
        assertEquals(2, db.query(OperationActivity.class, null).size());
        assertEquals(1, db.deleteById(OperationActivity.class, "A2"));
        assertNull(db.queryOne(OperationActivity.class, "A2"));
    }

    @Test
    public void logEntriesGetIdsAndPage() {
        for (int i = 1; i <= 5; i++) {
            LogInfo2 log = new LogInfo2(i % 2, "js", "line " + i, "");
            db.insert(log);
            assertEquals(i, log.getLogId());
        }
        List<LogInfo2> page2 = db.query(LogInfo2.class, "type = ?", new String[]{"js"}, "", "", "logId desc", 2, 2);
        assertEquals(2, page2.size());
        assertEquals(3, page2.get(0).getLogId());
        assertEquals(2, page2.get(1).getLogId());
        assertEquals(3, db.execQuerySQL("select * from b where level = ?", new String[]{"1"}).length());
        assertTrue(db.execSql("update b set logStr = ? where logId = ?", new String[]{"changed", "1"}));
        assertEquals("changed", db.queryOne(LogInfo2.class, 1L).toJSON().optString("logStr"));
        assertEquals(2, db.delete(LogInfo2.class, "level = ?", new String[]{"0"}));
        assertEquals(3, db.query(LogInfo2.class, null).size());
    }

    @Test
    public void selectSpanningLinesReturnsItsRows() {
        db.insert(new LogInfo2(1, "js", "line 1", ""));
        db.insert(new LogInfo2(2, "js", "line 2", ""));
        JSONArray rows = DBUtil.execSQL(db.getWriteDB(), "select *\nfrom b\nwhere type = 'js'");
        assertNotNull("the select failed", rows);
        assertEquals(2, rows.length());
    }
}
