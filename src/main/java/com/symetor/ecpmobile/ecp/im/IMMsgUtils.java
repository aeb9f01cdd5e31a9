/*
 * Stores incoming push messages as rows of the sys_push_msg table and serves read-status updates,
 * filtered lists and per-type counts over them. Each public method opens the database through the
 * shared DBHelper singleton, runs one statement and closes it in a finally block. Only saveMessage
 * calls initDB, so the other methods need the helper instance to exist already. The query methods
 * add one "and column = ?" clause per non-null argument, appending the argument to the list in the
 * same order. Every query and count except queryMessage2 leaves out rows whose message type is
 * IMChat.
 */
package com.symetor.ecpmobile.ecp.im;

import android.content.Context;
import android.os.Process;

import com.symetor.ecpmobile.ecp.dbbean.PushMessage;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.rallerex.push.tool.CommonUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMMsgUtils {
    /**
     * Per-process flag. It is set before the table is created, so initialization runs at most once
     * per process, even when that single attempt throws.
     */
    private static boolean inited = false;


    /**
     * Creates the DBHelper singleton on first use and makes sure the PushMessage table exists. The
     * process name is logged because each process has its own copy of the static flag.
     */
    private static void initDB(Context context){
        if(!inited){
            String progressName = CommonUtil.getProgressName(context, Process.myPid());
            DefalutLogger.getInstance().OnDebug(">>>> init db in process" + progressName);
            inited = true;
            DBHelper instance = DBHelper.getInstance();
            // The helper is created here only when no other code has created it yet, using
            // database name "ecp" and version 3.
            if (null == instance) {
                DBHelper.createInstance(context, "ecp", 3);
            }
            try {
                DBHelper.getInstance().openDB();
                // The CREATE statement is derived from the PushMessage class, so the table's
                // columns follow the entity's fields.
                String createTbSQL = DBHelper.getInstance()
                        .getCreateTbSQLByClass(PushMessage.class);// 建表sql
                DBHelper.getInstance().execSql(createTbSQL, new String[0]);
            } finally {
                DBHelper.getInstance().closeDB();
            }
        }
    }

    /**
     * Turns one received JSON message into a PushMessage row. A msgId that is already stored is
     * skipped. Malformed detail or metaData text only leaves those extra fields unset or defaulted
     * and does not abort the insert.
     */
    public static void saveMessage(Context context, JSONObject msg) {
        initDB(context);
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            // 1. 判断是否有重复
            JSONArray queryArray = DBHelper.getInstance().execQuerySQL(
                    "select *from sys_push_msg where msgId = ? ",
                    new String[] { msg.optString("msgId") });
            // Duplicate check. When any row already has this msgId, nothing is written.
            if(null != queryArray && queryArray.length() > 0){
                //重复消息,不进行存储
                DBHelper.getInstance().closeDB();
                return;
            }
            // 2. 存储
            PushMessage entity = new PushMessage();
            entity.setMsgId(msg.optString("msgId"));
            entity.setTitle(msg.optString("title"));
            entity.setDesc(msg.optString("desc"));
            entity.setShowFlag(msg.optString("showFlag"));
            entity.setFromUser(msg.optString("fromUser"));
            // The recipient column toUser is filled from the message's "userName" key.
            entity.setToUser(msg.optString("userName"));
            // The stored time is the moment of saving on this device, and the query methods sort
            // on it.
            entity.setTime(new Timestamp(System.currentTimeMillis()));
            //扩展字段 detail_content
            try {
                // optString turns a nested object into its JSON text, so "detail" may arrive
                // either as an object or as a string. A missing key parses as "{}" and leaves both
                // detail fields as empty strings.
                com.symetor.ecpmobilecore.json.JSONObject detail = new com.symetor.ecpmobilecore.json.JSONObject(msg.optString("detail", "{}"));
                entity.setDetail_content(detail.optString("content"));
                entity.setDetail_extraData(detail.optString("extraData"));
            } catch(Exception e1) {
                e1.printStackTrace();
            }
            //扩展字段 metaData_msgType
            try {
                com.symetor.ecpmobilecore.json.JSONObject metaData = new com.symetor.ecpmobilecore.json.JSONObject(msg.optString("metaData", "{}"));
                // A metaData that parses but has no msgType is stored under type "COMM".
                String msgType = metaData.optString("msgType", "COMM");
                entity.setMetaData_msgType(msgType);
                // IMChat messages keep the chat partner in the page and position columns. For
                // example, {"msgType":"IMChat","imChatToUserName":"a","imChatToUserId":"7"} gives
                // pageId "a" and positionId "7".
                if("IMChat".equals(msgType)) {
                    entity.setMetaData_pageId(metaData.optString("imChatToUserName"));
                    entity.setMetaData_positionId(metaData.optString("imChatToUserId"));
                } else {
                    entity.setMetaData_pageId(metaData.optString("pageId"));
                    entity.setMetaData_positionId(metaData.optString("positionId"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // When metaData cannot be parsed, the type falls back to "COMM" so the row is
                // still counted by the type-grouped queries.
                entity.setMetaData_msgType("COMM");
            }
            DBHelper.getInstance().insert(entity);
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * Marks a single message by msgId. The flag is stored as the string "1" or "0", and the isRead
     * filters of the query methods must use the same strings.
     */
    public static void updateMsgReadStatus(String msgId, boolean isRead){
        try{
            DBHelper.getInstance().openDB();
            PushMessage entity = new PushMessage();
            entity.setMsgId(msgId);
            entity.setIsRead(isRead?"1":"0");
            DBHelper.getInstance().updateById(entity, msgId);
        }finally{
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * Sets the read flag on every row of one message type at once, including IMChat rows.
     */
    public static void updateMsgReadStatusByMessageType(String msgType, boolean isRead){
        try{
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            if(isRead){
                arg.add("1");
            }else{
                arg.add("0");
            }
            // The arguments are added in placeholder order: the new flag for isRead=? first, then
            // the type for metaData_msgType=?.
            arg.add(msgType);
            DBHelper.getInstance().execSql(
                    "update sys_push_msg set isRead=? where metaData_msgType=? ",
                    arg.toArray(new String[0]));
        }finally{
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 查询消息
     */
    public static JSONArray queryMessage2(String msgId, String showFlag, String fromUser, String toUser, String isRead,
                                          String msgType, String pageId, String positionId) {
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            // The "1=1" base lets every optional filter start with "and". Unlike queryMessage,
            // this variant also returns IMChat rows.
            String sql = "select * from sys_push_msg where 1=1 ";
            if (msgId != null) {
                sql += "and msgId = ? ";
                arg.add(msgId);
            }
            if (showFlag != null) {
                sql += "and showFlag = ? ";
                arg.add(showFlag);
            }
            if (fromUser != null) {
                sql += "and fromUser = ? ";
                arg.add(fromUser);
            }
            if (toUser != null) {
                sql += "and toUser = ? ";
                arg.add(toUser);
            }
            if(isRead != null){
                sql += "and isRead = ? ";
                arg.add(isRead);
            }
            if(msgType != null){
                sql += "and metaData_msgType = ? ";
                arg.add(msgType);
            }
            if(pageId != null){
                sql += "and metaData_pageId = ? ";
                arg.add(pageId);
            }
            if(positionId != null){
                sql += "and metaData_positionId = ? ";
                arg.add(positionId);
            }
            // For example, toUser "u1" and msgType "IMChat" produce "... and toUser = ? and
            // metaData_msgType = ? order by time desc" with arguments ["u1","IMChat"], returning
            // the newest rows first.
            sql += " order by time desc";
            return DBHelper.getInstance()
                    .execQuerySQL(sql, arg.toArray(new String[0]));
        } catch (Exception e) {
            // Any failure is printed and reported as a null result, so callers must check for null
            // before reading the array.
            e.printStackTrace();
            return null;
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 查询消息
     */
    public static JSONArray queryMessage(String msgId, String showFlag, String fromUser, String toUser, String isRead,
                                         String msgType, String pageId, String positionId) {
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            // Same filters as queryMessage2, but the fixed IMChat exclusion replaces "1=1" as the
            // base condition.
            String sql = "select * from sys_push_msg where metaData_msgType !='IMChat' ";
            if (msgId != null) {
                sql += "and msgId = ? ";
                arg.add(msgId);
            }
            if (showFlag != null) {
                sql += "and showFlag = ? ";
                arg.add(showFlag);
            }
            if (fromUser != null) {
                sql += "and fromUser = ? ";
                arg.add(fromUser);
            }
            if (toUser != null) {
                sql += "and toUser = ? ";
                arg.add(toUser);
            }
            if(isRead != null){
                sql += "and isRead = ? ";
                arg.add(isRead);
            }
            if(msgType != null){
                sql += "and metaData_msgType = ? ";
                arg.add(msgType);
            }
            if(pageId != null){
                sql += "and metaData_pageId = ? ";
                arg.add(pageId);
            }
            if(positionId != null){
                sql += "and metaData_positionId = ? ";
                arg.add(positionId);
            }
            sql += " order by time desc";
            return DBHelper.getInstance()
                    .execQuerySQL(sql, arg.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 查询消息数量
     */
    public static JSONArray getCountByMessageType(String showFlag, String fromUser, String toUser, String isRead,
                                                  String msgType, String pageId, String positionId) {
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            // Returns one row per non-IMChat message type, with the type under "type" and its row
            // count under "num". There is no msgId filter here.
            String sql = "select metaData_msgType as type,count(1) as 'num' from sys_push_msg where metaData_msgType !='IMChat' ";
            if (showFlag != null) {
                sql += "and showFlag = ? ";
                arg.add(showFlag);
            }
            if (fromUser != null) {
                sql += "and fromUser = ? ";
                arg.add(fromUser);
            }
            if (toUser != null) {
                sql += "and toUser = ? ";
                arg.add(toUser);
            }
            if(isRead != null){
                sql += "and isRead = ? ";
                arg.add(isRead);
            }
            if(msgType != null){
                sql += "and metaData_msgType = ? ";
                arg.add(msgType);
            }
            if(pageId != null){
                sql += "and metaData_pageId = ? ";
                arg.add(pageId);
            }
            if(positionId != null){
                sql += "and metaData_positionId = ? ";
                arg.add(positionId);
            }
            // Grouping comes after all filters, so the counts only cover rows that match them.
            sql += " group by metaData_msgType ";
            return DBHelper.getInstance()
                    .execQuerySQL(sql, arg.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 查询消息数量
     */
    public static int queryAllCount(String showFlag, String fromUser, String toUser, String isRead,
                                                  String msgType, String pageId, String positionId) {
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            // An aggregate without group by yields exactly one row, so the count is read from
            // index 0.
            String sql = "select count(1) as 'num' from sys_push_msg where metaData_msgType !='IMChat' ";
            if (showFlag != null) {
                sql += "and showFlag = ? ";
                arg.add(showFlag);
            }
            if (fromUser != null) {
                sql += "and fromUser = ? ";
                arg.add(fromUser);
            }
            if (toUser != null) {
                sql += "and toUser = ? ";
                arg.add(toUser);
            }
            if(isRead != null){
                sql += "and isRead = ? ";
                arg.add(isRead);
            }
            if(msgType != null){
                sql += "and metaData_msgType = ? ";
                arg.add(msgType);
            }
            if(pageId != null){
                sql += "and metaData_pageId = ? ";
                arg.add(pageId);
            }
            if(positionId != null){
                sql += "and metaData_positionId = ? ";
                arg.add(positionId);
            }
            JSONArray ret = DBHelper.getInstance().execQuerySQL(sql, arg.toArray(new String[0]));
            return ret.optJSONObject(0).optInt("num");
        } catch (Exception e) {
            e.printStackTrace();
            // -1 signals failure, which callers can tell apart from a valid count of 0.
            return -1;
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 查询消息
     */
    public static JSONArray queryMessageByTypeAndMessageCount(String toUser, String isRead) {
        try {
            // 打开数据库
            DBHelper.getInstance().openDB();
            List<String> arg = new ArrayList<String>();
            // The inner select applies the filters and orders the rows by time. The outer select
            // then collapses each non-IMChat type to one row holding the latest time under 'time'
            // and the group size under 'num'. The type column is returned as 'msgType'. The other
            // columns are not aggregated, so the database engine chooses which row of the group
            // they come from.
            String sql = "select t.msgId as 'msgId',t.title as 'title',t.desc as 'desc',t.detail_content as 'detail_content',t.detail_extraData as 'detail_extraData',t.metaData_msgType as 'msgType',t.metaData_pageId as 'metaData_pageId',t.metaData_positionId as 'metaData_positionId',t.showFlag as 'showFlag',t.fromUser as 'fromUser',t.toUser as 'toUser',max(t.time) as 'time',t.isRead as 'isRead',count(1) as 'num' from ( select * from sys_push_msg  where metaData_msgType !='IMChat' ";
            if (toUser != null) {
                sql += "and toUser = ? ";
                arg.add(toUser);
            }
            if (isRead != null) {
                sql += "and isRead = ? ";
                arg.add(isRead);
            }
            // Only toUser and isRead can be filtered here. A typical call gives the unread count
            // and the latest entry for each type.
            sql += " order by time) t group by metaData_msgType";
            return DBHelper.getInstance().execQuerySQL(sql, arg.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 设置消息为已读状态
     *
     * @param messageId
     * @return boolean
     */
    public static boolean setMsgReaded(String messageId) {
        // This method does not open or close the database itself, so the caller must have it open.
        // It reports true whatever the statement does.
        String sql = "update sys_push_msg set isRead= '1' where msgId=?";
        DBHelper.getInstance().execQuerySQL(sql,new String[] { messageId });
        return true;
    }
}
