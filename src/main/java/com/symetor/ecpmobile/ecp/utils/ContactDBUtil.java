/*
 * Keeps a recent-contacts list per signed-in user in the contactlist SQLite table through the
 * shared DBHelper. Every method opens the database, runs one statement and closes it in a finally
 * block, so each call stands alone and calls are not nested. initDB must have created the table
 * before the other methods are used. Rows are keyed by the pair userEmpId and empId. Each row also
 * stores an uppercase initial derived from the name with pinyin4j, for grouping.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 最近联系人数据库操作类
 */
public class ContactDBUtil {
	/**
	 * 数据库初始化
	 * @param context
	 */
	public static void initDB(Context context){
		
		try {
			DBHelper.getInstance().openDB();
			// The unique constraint on (userEmpId, empId) rejects a second insert of the same
			// pair, which lets insertOrUpdateContact fall back to an update. The time column
			// defaults to local now on insert.
			DBHelper.getInstance().execSql("create table if not exists contactlist(" +
					"userEmpId varchar(16)," +  //用户编号  以此字段区分不同用户
					"empId varchar(16)," +      //员工编号
					"rlzyId varchar(16),"+      //人力资源系统ID
					"empName varchar(64)," +    //员工姓名
					"photoUrl text,"+           //照片地址
					"sex varchar(16),"+         //性别
					"orgCd varchar(128),"+      //部门
					"postNm varchar(128)," +    //岗位
					"letter varchar(8)," +      //姓名首字母
					"addtion0 text,"+           //备用字段0
					"time TIMESTAMP default (datetime('now','localtime') )," + //添加时间
					"unique(userEmpId,empId))",new String[]{});//同一用户下，联系人唯一
		} finally{
			DBHelper.getInstance().closeDB();
		}
	}
	
	/**
	 * 添加或更新一条联系人记录
	 * @return
	 */
	public static boolean insertOrUpdateContact(String userEmpId,String empId,String rlzyId,String empName,String photo,String sex,
			String orgCd,String postNm){
		// rlzyId is written only on insert; the update path leaves the stored value unchanged.
		if(addContact(userEmpId,empId,rlzyId,empName,photo,sex,orgCd,postNm)){//如果添加成功，返回true
			return true;
		}else{//如果添加不成功，则尝试更新，如果更新成功返回true，否则返回false
			return updateContact(userEmpId,empId,empName,photo,sex,orgCd,postNm);
		}
	}
	
	/**
	 * 添加一条联系人记录
	 * @return
	 * true 操作成功
	 * false 操作失败
	 */
	public static boolean addContact(String userEmpId,String empId,String rlzyId,String empName,String photo,String sex,
			String orgCd,String postNm){
		//获取首字母
		String letter = (empName==null||empName.length()==0)?"#":getPinYin(empName.charAt(0));
		
		List<String> param = new ArrayList<String>();
		
		// Null arguments are stored as empty strings, so no column receives SQL NULL from this
		// insert.
		param.add(userEmpId==null?"":userEmpId);
		param.add(empId==null?"":empId);
		param.add(rlzyId==null?"":rlzyId);
		param.add(empName==null?"":empName);
		param.add(photo==null?"":photo);
		param.add(sex==null?"":sex);
		param.add(orgCd==null?"":orgCd);
		param.add(postNm==null?"":postNm);
		param.add(letter);
		
		try {
			//添加到数据库
			DBHelper.getInstance().openDB();
			JSONArray resultJSON = DBHelper.getInstance().execQuerySQL("insert into contactlist(userEmpId,empId,rlzyId,empName,photoUrl,sex,orgCd,postNm,letter) values(?,?,?,?,?,?,?,?,?)",(String[])param.toArray(new String[]{}));
			
			// A null result counts as failure, which sends insertOrUpdateContact to its update
			// path.
			if(resultJSON!=null){
				return true;
			}else{
				return false;
			}
		} finally{
			DBHelper.getInstance().closeDB();
		}
	}
	
	/**
	 * 获取首字母和字母字符
	 * @param c
	 * @return
	 */
	private static String getPinYin(char c){
		String letter = "";
		
		// For a Chinese character, the first letter of its first pinyin reading is used, so 张,
		// read "zhang1", gives "Z". A character without pinyin is uppercased, so 'a' gives "A",
		// and anything outside A–Z, such as '3', gives "#".
		String[] pinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyinStringArray != null && pinyinStringArray.length != 0) {
			letter = String.valueOf(pinyinStringArray[0].charAt(0)).toUpperCase();
		}else{
			letter = String.valueOf(c).toUpperCase();  //如果不能转，则直接将char型转String
			if(!("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(letter))){
				letter = "#";
			}
		}
		
		return letter;
	}
	
	/**
	 * 更新一条联系人记录
	 * @param userEmpId
	 * @param empId
	 * @param empName
	 * @param photo
	 * @return
	 */
	public static boolean updateContact(String userEmpId,String empId,String empName,String photo,String sex,String orgCd,String postNm){
		// Only non-null fields are set. The name and its recomputed initial always change
		// together, and an empty name gets "#".
		String sql = "update contactlist set ";
		
		List<String> param = new ArrayList<String>();
		
		if(empName!=null){
			//获取首字母
			String pinyin = empName.length()==0?"#":getPinYin(empName.charAt(0));
			
			sql += " letter=? , empName=? ";
			param.add(pinyin);
			param.add(empName);
		}
		if(photo!=null){
			sql += " , photoUrl =? ";
			param.add(photo);
		}
		if(sex!=null){
			sql += " , sex =? ";
			param.add(sex);
		}
		if(orgCd!=null){
			sql += " , orgCd =? ";
			param.add(orgCd);
		}
		if(postNm!=null){
			sql += " , postNm =? ";
			param.add(postNm);
		}
		
		// The two key values are appended last to match the final two placeholders, after the
		// optional field values.
		sql += "where userEmpId=? and empId=?";
		
		
		param.add(userEmpId==null?"":userEmpId);
		param.add(empId==null?"":empId);
		
		//更新数据库
		try {
			DBHelper.getInstance().openDB();
			return DBHelper.getInstance().execSql(sql,(String[])param.toArray(new String[]{}));
			
		}finally{
			DBHelper.getInstance().closeDB();
		}
	}
	
	
	/**
	 * 删除一条记录
	 * @return
	 */
	public static boolean delteContact(String userEmpId,String empId){
		
		// With only userEmpId, all of that user's contacts are removed; with both ids, only the
		// one matching row.
		String sql = "delete from contactlist ";
		
		List<String> param = new ArrayList<String>();
		
		if(userEmpId != null){
			
			sql += " where  userEmpId= ?";
			param.add(userEmpId);
		}
		
		if(empId != null){
		
			sql += " and empId =? ";
			param.add(empId);
		}
		
		try {
			DBHelper.getInstance().openDB();
			JSONArray array = DBHelper.getInstance().execQuerySQL(sql,(String[])param.toArray(new String[]{}));
			
			return array != null;
		} finally{
			DBHelper.getInstance().closeDB();
		}
	}
	
	/**
	 * 按照时间降序查询所有联系人
	 * @return
	 */
	public static JSONArray queryContact(String userEmpId){
		List<String> param = new ArrayList<String>();
		param.add(userEmpId);
		try {
			DBHelper.getInstance().openDB();
			// Newest first by the time column. Because updateContact never changes time, the order
			// reflects when each contact was first added.
			return DBHelper.getInstance().execQuerySQL("select * from contactlist where  userEmpId= ? order by time desc",(String[])param.toArray(new String[]{}));
			
		} finally{
			DBHelper.getInstance().closeDB();
		}
	}
	
	/**
	 * 
	 * 判断是否有这个人
	 * @param userEmpId
	 * @param empId
	 * @return
	 * true 有这人
	 * false 没有这人
	 */
	public static boolean hasContact(String userEmpId,String empId){
		try {
			DBHelper.getInstance().openDB();
			JSONArray array = DBHelper.getInstance().execQuerySQL("select * from contactlist where  userEmpId= ? and  empId =?", new String[]{userEmpId,empId});
			// Both ids are passed as given, without the null-to-empty mapping the insert uses.
			if(array != null && array.length() > 0){
				return true;
			} else {
				return false;
			}
		} finally {
			DBHelper.getInstance().closeDB();
		}
	}
}
