package com.symetor.ecpmobilecore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.ecpmobilecore.annotation.HDColumn;
import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;
import com.symetor.ecpmobilecore.annotation.HDMaxLength;
import com.symetor.ecpmobilecore.annotation.HDNotNull;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用数据库：实体类由注解映射到库表
 * <pre>
 * &#64;HDEntity(tableName)  库表名
 * &#64;HDColumn(name)       列名，默认为字段名
 * &#64;HDId                 主键；整数类型且auoIncreateMent时自增，自增主键在insert后写回实体
 * &#64;HDMaxLength          字符串列长度，默认64
 * &#64;HDNotNull            不可空
 * </pre>
 * 实体的非static、非transient字段都是列；Date/Timestamp以毫秒数保存。
 * openDB/closeDB成对使用，最后一个closeDB关闭数据库；未open时各操作自动打开数据库。
 * 库文件在应用根目录下（HDatabaseContextWrapper）。
 */
public class DBHelper {

    private static DBHelper mInstance;

    private final SQLiteOpenHelper mOpenHelper;
    private int mOpenCount = 0;

    private DBHelper(Context context, String name, int version) {
        mOpenHelper = new SQLiteOpenHelper(new HDatabaseContextWrapper(context.getApplicationContext()), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created by addEntityClass and by the callers' own SQL
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 创建数据库实例（应用启动时调用一次）
     */
    public static synchronized DBHelper createInstance(Context context, String name, int version) {
        mInstance = new DBHelper(context, name, version);
        return mInstance;
    }

    public static DBHelper getInstance() {
        return mInstance;
    }

    public synchronized void openDB() {
        mOpenCount++;
        mOpenHelper.getWritableDatabase();
    }

    public synchronized void closeDB() {
        if (mOpenCount > 0 && --mOpenCount == 0) {
            mOpenHelper.close();
        }
    }

    public SQLiteDatabase getWriteDB() {
        return mOpenHelper.getWritableDatabase();
    }

    public void beginTransaction() {
        getWriteDB().beginTransaction();
    }

    public void commitTransaction() {
        SQLiteDatabase db = getWriteDB();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 执行查询（或其他语句），每行为一个JSONObject（列值为文本）
     *
     * @return 失败时为null
     */
    public JSONArray execQuerySQL(String sql, String[] args) {
        return DBUtil.rawQuery(getWriteDB(), sql, args);
    }

    /**
     * 执行非查询语句
     */
    public boolean execSql(String sql, String[] args) {
        try {
            getWriteDB().execSQL(sql, args == null ? new String[0] : args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnError("执行SQL异常:" + e.getMessage());
            return false;
        }
    }

    /* ===================== 实体 ===================== */

    /**
     * 创建实体对应的库表（已存在时不变）
     */
    public void addEntityClass(Class<?> cls) {
        execSql(getCreateTbSQLByClass(cls), null);
    }

    /**
     * 实体对应的建表SQL（CREATE TABLE IF NOT EXISTS）
     */
    public String getCreateTbSQLByClass(Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(cls)).append(" (");
        boolean first = true;
        for (Field field : columns(cls)) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(columnName(field)).append(' ').append(columnType(field));
            HDId id = field.getAnnotation(HDId.class);
            if (id != null) {
                sql.append(" PRIMARY KEY");
                if (id.auoIncreateMent() && isInteger(field.getType())) sql.append(" AUTOINCREMENT");
            }
            if (field.isAnnotationPresent(HDNotNull.class)) sql.append(" NOT NULL");
        }
        sql.append(')');
        return sql.toString();
    }

    /**
     * 插入实体（值为null的字段不写）
     *
     * @return 新行的rowid，失败时为-1
     */
    public long insert(Object entity) {
        Field idField = idField(entity.getClass());
        boolean autoId = idField != null && idField.getAnnotation(HDId.class).auoIncreateMent() && isInteger(idField.getType());
        ContentValues values = toValues(entity, autoId ? idField : null);
        long rowId = getWriteDB().insert(tableName(entity.getClass()), null, values);
        if (autoId && rowId != -1) {
            setValue(entity, idField, rowId);
        }
        return rowId;
    }

    /**
     * 按主键更新实体中不为null的字段
     *
     * @return 更新的行数
     */
    public int updateById(Object entity, Object id) {
        Field idField = requireId(entity.getClass());
        return getWriteDB().update(tableName(entity.getClass()), toValues(entity, idField),
                columnName(idField) + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * 主键存在时更新，否则插入
     */
    public void insertOrUpdateById(Object entity, Object id) {
        if (id != null && queryOne(entity.getClass(), id) != null) {
            updateById(entity, id);
        } else {
            insert(entity);
        }
    }

    public int deleteById(Class<?> cls, Object id) {
        return delete(cls, columnName(requireId(cls)) + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * @param where 条件（参数用?），null删除全部
     * @return 删除的行数
     */
    public int delete(Class<?> cls, String where, String[] args) {
        return getWriteDB().delete(tableName(cls), where, args);
    }

    /**
     * @param id 主键，null时查询全部
     */
    public <T> List<T> query(Class<T> cls, Object id) {
        if (id == null) {
            return query(cls, null, null, null, null, null, null, null);
        }
        return query(cls, columnName(requireId(cls)) + "=?", new String[]{String.valueOf(id)}, null, null, null, null, null);
    }

    public <T> T queryOne(Class<T> cls, Object id) {
        List<T> list = query(cls, id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @param where   条件（参数用?），null为全部
     * @param orderBy 排序，如 "createTime desc"
     * @param page    页码，从1开始；page或size为null时不分页
     * @param size    每页行数
     */
    public <T> List<T> query(Class<T> cls, String where, String[] args, String groupBy, String having,
                             String orderBy, Integer page, Integer size) {
        String limit = null;
        if (page != null && size != null) {
            limit = Math.max(0, page - 1) * size + "," + size;
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = getWriteDB().query(tableName(cls), null, where, args, groupBy, having, orderBy, limit);
        try {
            List<Field> fields = columns(cls);
            while (cursor.moveToNext()) {
                T entity = newInstance(cls);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(entity, field, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /* ===================== 映射 ===================== */

    private static String tableName(Class<?> cls) {
        HDEntity entity = cls.getAnnotation(HDEntity.class);
        if (entity == null) throw new IllegalArgumentException(cls.getName() + " has no @HDEntity");
        return entity.tableName();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        HDColumn column = field.getAnnotation(HDColumn.class);
        return column == null || column.name().length() == 0 ? field.getName() : column.name();
    }

    private static Field idField(Class<?> cls) {
        for (Field field : columns(cls)) {
            if (field.isAnnotationPresent(HDId.class)) return field;
        }
        return null;
    }

    private static Field requireId(Class<?> cls) {
        Field field = idField(cls);
        if (field == null) throw new IllegalArgumentException(cls.getName() + " has no @HDId");
        return field;
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static String columnType(Field field) {
        Class<?> type = field.getType();
        if (isInteger(type) || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        HDMaxLength max = field.getAnnotation(HDMaxLength.class);
        return "VARCHAR(" + (max == null ? 64 : max.value()) + ")";
    }

    /**
     * @param skip 不写入的字段（自增主键或更新时的主键），可为null
     */
    private static ContentValues toValues(Object entity, Field skip) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.equals(skip)) continue;
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) continue;
            String name = columnName(field);
            if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == byte[].class) return cursor.getBlob(index);
        if (type == Timestamp.class) return new Timestamp(cursor.getLong(index));
        if (Date.class.isAssignableFrom(type)) return new Date(cursor.getLong(index));
        return cursor.getString(index);
    }

    private static void setValue(Object entity, Field field, Object value) {
        try {
            Class<?> type = field.getType();
            if ((type == long.class || type == Long.class) && value instanceof Number) {
                field.set(entity, ((Number) value).longValue());
            } else if ((type == int.class || type == Integer.class) && value instanceof Number) {
                field.set(entity, ((Number) value).intValue());
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(cls.getName() + " needs a constructor without arguments", e);
        }
    }
}
