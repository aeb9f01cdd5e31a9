/*
 * Keeps the local store for chat over an XMPP connection: it receives incoming Smack chat messages
 * and reads and writes three SQLite tables for messages, contacts and customer relationships
 * through DBHelper. init records the logged-in user id and registers the singleton as incoming
 * listener. newIncomingMessage then parses each JSON body, upserts the sender as a contact and
 * stores the message under that user id. Each database method opens the database, runs its
 * statements and closes it in a finally block. The chat partner set by setCurrentChatOtherId
 * decides whether an incoming message is stored as read, and initDB must have created the tables
 * before the other queries run.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.EntityBareJid;

public class IMHelper implements IncomingChatMessageListener,OutgoingChatMessageListener{
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static IMHelper instance = new IMHelper();
    private boolean isSession = true;//是否在聊天界面 true 是
    /**
     * Set by init and used as the owner column of every contact and message that
     * newIncomingMessage saves.
     */
    private String userId="";//当前登录用户 id
    /**
     * Compared with the sender's JID string to mark incoming messages read; while it is empty no
     * sender matches, so messages are stored unread.
     */
    private String otherId ="";//当前聊天用户Id

    private IMHelper(){
    }
    public static IMHelper getInstance(){
        return instance;
    }

    public void logout(){
        HOFApplication.getInstance().H_disconnect();
    }


    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        String msg = message.getBody();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String from_str = from.asEntityBareJidString();
            DefalutLogger.getInstance().OnInfo("imrec:"+from_str+",msg="+msg);
            String sendname = jsonObject.optString("customerName");
            IMHelper.getInstance().saveContact(userId,from_str,sendname);
            String msgvalue = jsonObject.optString("value");
            String time = TimeHelper.getStamp(1,new Date());

            // The delay extension in the urn:xmpp:delay namespace is what the server attaches to
            // messages it delivers late.
            DelayInformation delayInfo = (DelayInformation) message.getExtension("delay","urn:xmpp:delay");
            if(delayInfo!=null) {
                //方式一
                Date timestamp = null;
                String duration = null; // Smack 4.2 的 DelayInformation 没有 duration，只有 stamp（方式二）
                if(duration!=null){
                    long offlineLong = Long.parseLong(duration);
                    Date now = new Date(System.currentTimeMillis()-offlineLong);
                    timestamp = now;
                }

                // Falls back first to the delay stamp, then to the current time, so time is always
                // replaced when a delay extension is present.
                if(timestamp==null) {
                    //方式二
                    timestamp = delayInfo.getStamp();
                }

                if(timestamp==null){
                    timestamp = new Date();
                }
                if(timestamp!=null){
                    time = TimeHelper.getStamp(1,timestamp);
                }
            }
            // The stanza id becomes the stored muuid; when it is missing a random UUID is used so
            // each saved row still has a message id.
            String stanzaId = message.getStanzaId();
            if(CommHelper.checkNull(stanzaId))
                stanzaId = UUID.randomUUID().toString();
            // Stored with rec false, written as "2", and with isRead true only when the sender
            // equals the chat currently open. The HandlerHelper call comes after the save, so
            // whatever it sets off sees the new row.
            IMHelper.getInstance().saveMessage(userId,from.toString(),msgvalue,"",false,from.toString().equals(otherId),"",stanzaId,0,time);
            HandlerHelper.getInstance().sendMessage(true,0,1057);
        } catch (Exception e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnInfo("数据格式异常");
            return;
        }
    }

    public void setISSession(boolean b) {
        this.isSession = b;
    }

    public void setCurrentChatOtherId(String otherId){
        this.otherId = otherId;
    }
    /**
     * Returns the logged-in user id set by init, not the chat partner id.
     */
    public String getCurrentChatId(){
        return userId;
    }



    /**
     * Creates the message, contact and customer relationship tables if absent; each time column
     * defaults to the local datetime of the insert, which saveMessage relies on when it gets no
     * time.
     */
    public void initDB() {
        try {
            DBHelper.getInstance().openDB();
            //创建消息记录表
            String sql = "create table if not exists sys_immsg(" +
                    "userid  varchar(128)," +
                    "otheruserId varchar(128)," +
                    "type varchar(16)," +
                    "rec varchar(16)," +
                    "isRead varchar(2)," +
                    "msg text," +
                    "muuid text," +
                    "sendType int," +
                    "addtion0 text," +
                    "time TIMESTAMP default (datetime('now','localtime') ))";
            DBHelper.getInstance().execSql(sql,new String[]{});

            //创建联系人表
            String sql2 = "create table if not exists sys_imcontact(" +
                    "userid  varchar(128)," +
                    "otheruserId varchar(128)," +
                    "name varchar(128)," +
                    "addtion0 text," +
                    "time TIMESTAMP default (datetime('now','localtime') ))";
            DBHelper.getInstance().execSql(sql2,new String[]{});

            //创建客户关系列表
            String sql3 = "create table if not exists cus_reship(" +
                    "userid  varchar(128)," +
                    "empId  varchar(32)," +
                    "empName  varchar(64)," +
                    "InsID  varchar(64)," +
                    "PID  varchar(64)," +
                    "Pst_Nm  varchar(128)," +
                    "Best_Ctc_Tel  varchar(32)," +
                    "Rel_StTm  varchar(64)," +
                    "Rel_EdTm  varchar(64)," +
                    "ReTpCd  varchar(64)," +
                    "addtion0 text," +
                    "time TIMESTAMP default (datetime('now','localtime') ))";
            DBHelper.getInstance().execSql(sql3,new String[]{});
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }
    /**
     * 获取客户关系
     * @param id
     * @return
     */
    public JSONArray queryCustomerRealationship(String id){
        JSONArray arr = null;
        try{
            DBHelper.getInstance().openDB();
            String sql = "select * from cus_reship where userid= ?";
            // Returns whatever execQuerySQL gives for all relationship rows of this user.
            arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    id
            });
        }finally {
            DBHelper.getInstance().closeDB();
        }
        return arr;
    }
    /**
     * 获取渠道经理详细
     * @param id
     * @param empId
     * @return
     */
    public JSONObject queryCustomerRealationship(String id,String empId){
        JSONObject object = null;
        try{
            DBHelper.getInstance().openDB();
            String sql = "select * from cus_reship where userid= ? and empId=?";
            JSONArray arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    id,empId
            });
            // Only the first matching row is returned; null when no row matches.
            if(arr!=null&&arr.length()>0){
                object = arr.optJSONObject(0);
            }
        }finally {
            DBHelper.getInstance().closeDB();
        }
        return object;
    }
    /**
     * 保存客户关系
     * @param id
     * @param value
     */
    public void saveCustomerRealationships(String id, JSONArray value){
        // A null array leaves the stored rows untouched, while an empty array still runs the
        // delete and so clears the user's relationships.
        if(value==null)
            return;
        try{
            DBHelper.getInstance().openDB();
            // The delete and the inserts share one transaction, so the table is replaced as a
            // whole on commit; if any step throws, the exception is printed and the commit is
            // skipped.
            DBHelper.getInstance().beginTransaction();
            //清空之前的数据
            String sql = "delete from cus_reship where userid=?";
            DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    id
            });
            if(value.length()>0){
                // One compiled statement is reused for every row, with clearBindings resetting the
                // ten parameters before each bind. Source keys differ from column names: EmpID
                // goes to empId and Usr_Nm to empName.
                SQLiteStatement statement = DBHelper.getInstance().  getWriteDB().compileStatement("insert into cus_reship(userid,empId,empName,InsID,PID,Pst_Nm," +
                        "Best_Ctc_Tel,Rel_StTm,Rel_EdTm,ReTpCd) values (?,?,?,?,?,?,?,?,?,?)");
                int count = value.length();
                for(int i=0;i<count;i++){
                    JSONObject object = value.optJSONObject(i);
                    statement.clearBindings();
                    statement.bindString(1,id);
                    statement.bindString(2,object.optString("EmpID"));
                    statement.bindString(3,object.optString("Usr_Nm"));
                    statement.bindString(4,object.optString("InsID"));
                    statement.bindString(5,object.optString("PID"));
                    statement.bindString(6,object.optString("Pst_Nm"));
                    statement.bindString(7,object.optString("Best_Ctc_Tel"));
                    statement.bindString(8,object.optString("Rel_StTm"));
                    statement.bindString(9,object.optString("Rel_EdTm"));
                    statement.bindString(10,object.optString("ReTpCd"));
                    statement.executeInsert();
                }
            }
            DBHelper.getInstance().commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 重新连接
     */
    public void reConnection() {
        HOFApplication.getInstance().reconnect();
    }

    /**
     * Needs the connection from HOFApplication; it records the user id used by newIncomingMessage
     * and adds this instance as incoming listener on that connection's ChatManager.
     */
    public void init(String id){
        userId=id;

        ChatManager chatManager = ChatManager.getInstanceFor(HOFApplication.getInstance().getConnection());
        chatManager.addIncomingListener(this);
    }
    /**
     * 保存联系人 没有则新增 有存 更新名字
     */
    public boolean saveContact(String userid,String otheruserid, String name) {
        // Upsert keyed by otheruserId and userid: with no row a contact is inserted, and an
        // existing row has its name replaced only when the new name is non-empty. The result is
        // true when the last execQuerySQL call returned non-null, so an existing contact with an
        // empty name still yields true from the select.
        boolean bln = false;
        JSONArray arr = null;

        try{
            DBHelper.getInstance().openDB();

            String sql = "select * from sys_imcontact where otheruserId= ? and userid= ?";

            arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    otheruserid,userid
            });
            if(arr==null||arr.length()==0){//没有则新增
                sql = "insert into sys_imcontact(userid,otheruserId, name) values(?,?,?)";
                arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{
                        userid,otheruserid,name
                });
            }else if(!TextUtils.isEmpty(name)){//有就更新名字
                sql = "update sys_imcontact set name= ? where otheruserId = ? and userid= ?";
                arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{name,otheruserid,userid
                });
            }
        }finally {
            DBHelper.getInstance().closeDB();
        }

        if(arr!=null){
            bln = true;
        }
        return bln;
    }
    /**
     * 获取此用户与其他用户的聊天记录
     * @param id
     * @param otherId
     * @return
     */
    public JSONArray querMessage(String id, String otherId){
        JSONArray arr = null;
        try{
            DBHelper.getInstance().openDB();

            // Rows come oldest first by the time column, which holds either the caller's time
            // string or the table's default datetime.
            String sql = "select muuid,sendType,msg,type,rec,time,isRead,addtion0 from sys_immsg  where userId = ? and otheruserId =? order by time ";

            DefalutLogger.getInstance().OnInfo("querMessage");
            arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    id,otherId
            });
        }finally {
            DBHelper.getInstance().closeDB();
        }
        return arr;
    }

    /**
     * 存储消息
     * @param id
     * @param otherId
     * @param msg
     * @param type
     * @param rec   接收还是发送
     * @param isRead 是否是可查看
     * @param addition
     */
    public void saveMessage(String id, String otherId, String msg, String type, boolean rec, boolean isRead, String addition,String muuid,int sendType,String time){
        // With a null time the insert leaves out the time column so the table default applies, and
        // the argument list below adds time only when it is non-null, giving 10 values for 10
        // placeholders or 9 for 9. Example: saveMessage("u","o","hi","",true,false,"","m1",0,null)
        // binds u, o, "", "1", "0", "hi", "m1", "0", "" into the nine-column form.
        String sql = time!=null?"insert into sys_immsg(userid,otheruserId,type,rec,isRead,msg,muuid,sendType,addtion0,time) values(?,?,?,?,?,?,?,?,?,?)":"insert into sys_immsg(userid,otheruserId,type,rec,isRead,msg,muuid,sendType,addtion0) values(?,?,?,?,?,?,?,?,?)";
        List<String> args = new ArrayList<String>();
        args.add(id);
        args.add(otherId);
        args.add(type);
        if(rec){//接收的是1 发送是2
            args.add("1");
        }else{
            args.add("2");
        }
        if(isRead){//已读是1  未读是0
            args.add("1");
        }else{
            args.add("0");
        }
        args.add(msg);
        args.add(muuid);//消息uuid
        args.add(""+sendType);//发送的状态
        args.add(addition);
        if(time!=null){
            args.add(time);
        }

        try{
            DBHelper.getInstance().openDB();
            DBHelper.getInstance().execQuerySQL(sql,args.toArray(new String[0]));
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }
    /**
     * 更新消息发送状态
     * @param id
     * @param otherId
     * @return
     */
    public void updateMessageSendStatus( String id, String otherId,String uuid,String status){
        try{
            DBHelper.getInstance().openDB();

            // Matches user, partner and muuid, so the status lands on the message saved with that
            // uuid, or on every row that shares it.
            String sql = "update sys_immsg set sendType=? where userId = ? and otheruserId =? and muuid=? ";

            DBHelper.getInstance().execQuerySQL(sql,new String[]{
                    status,id,otherId,uuid
            });
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }
    /**
     * 更新消息为已读
     * @param id
     * @param otherId
     * @return
     */
    public void updateMessageReadStatus( String id, String otherId,boolean read){
        // Sets isRead on every message between the two users at once, not on single messages.
        List<String> args = new ArrayList<String>();
        if(read){
            args.add("1");
        }else{
            args.add("0");
        }
        args.add(id);
        args.add(otherId);
        try{
            DBHelper.getInstance().openDB();

            String sql = "update sys_immsg set isRead =? where userId = ? and otheruserId =?  ";

            DBHelper.getInstance().execSql(sql,args.toArray(new String[0]));
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }

    public JSONArray querySession(String userid,Boolean isread,String ext_cond){
        JSONArray arr = null;
        List<String> args = new ArrayList<String>();

        // Builds one row per chat partner with the contact name, a message and its time from that
        // group, and num, the count of joined messages that pass the filters. isread null applies
        // no read filter, true keeps "1" rows and false keeps "0" rows. ext_cond is bound as a
        // LIKE pattern as given, so callers add any % wildcards. Groups are ordered newest first;
        // e.g. isread false with two unread messages from one partner gives that partner num 2.
        String sql = "select t.cname as 'cname', t.otheruserId as 'otheruserId', t.msg as 'msg',t.time as 'time',count(1) as num from (select a.otheruserId as 'otheruserId'," +
                "a.msg as 'msg',a.time as 'time', b.name as 'cname' from sys_immsg a,sys_imcontact b where a.otheruserId=b.otheruserId and a.userid=b.userid and a.userid =? ";
        args.add(userid);
        if(isread!=null){
            sql += "and a.isRead=? ";
            if(isread)
                args.add("1");
            else
                args.add("0");
        }
        if(ext_cond!=null){
            sql+=" and a.otheruserId like ?";
            args.add(ext_cond);
        }
        sql+="order by a.time  ) t  group by t.otheruserId order by t.time desc";
        try{
            DBHelper.getInstance().openDB();
            arr = DBHelper.getInstance().execQuerySQL(sql,args.toArray(new String[0]));
        }finally {
            DBHelper.getInstance().closeDB();
        }
        return arr;
    }

    /**
     * 删除会话
     * @param userId
     * @param otherUserId
     */
    public void dealSession(String userId, String otherUserId) {
        try{
            DBHelper.getInstance().openDB();
            // Deletes only the messages; the partner's row in sys_imcontact stays.
            String sql = "delete from sys_immsg where userId = ? and otheruserId =? ";

            DBHelper.getInstance().execSql(sql,new String[]{userId,otherUserId});
        }finally {
            DBHelper.getInstance().closeDB();
        }
    }

    /**
     * 获取IM总未读消息数
     * @param userId
     * @return
     */
    public int getSessionALlUnreadCount(String userId) {
        int count = 0;
        JSONArray arr = null;
        try{
            DBHelper.getInstance().openDB();
            // Counts unread ("0") messages of this user whose partner has a contact row; the
            // method returns 0 when the query yields no row.
            String sql = "select count(1) as 'num' from sys_immsg a,sys_imcontact b where a.otheruserId=b.otheruserId and a.userId = ?  and  a.isRead= '0'";

            arr = DBHelper.getInstance().execQuerySQL(sql,new String[]{userId});
        }finally {
            DBHelper.getInstance().closeDB();
        }
        if(arr!=null&&arr.length()!=0){
            JSONObject object = arr.optJSONObject(0);
            count = object.optInt("num");
        }
        return count;
    }

    /**
     * Outgoing messages are not stored here; the listener method is empty.
     */
    @Override
    public void newOutgoingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
    }
}
