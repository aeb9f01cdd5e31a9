/*
 * Stand-in for LitePal's DataSupport (org.litepal, renamed org.litepalpush), which no registry
 * serves: only the members the push SDK calls. Each model class is one SQLite table named after
 * the class, with one column per instance field; an int or long field "id" is the primary key.
 */
package org.litepalpush.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepalpush.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {
    private static final String DB_NAME = "litepal.db";
    private static SQLiteDatabase sDb;
    private static Context sDbContext;

    public static Query select(String... columns) {
        return new Query(columns);
    }

    /** Inserts the row, or updates it when its id is already set. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = table(getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(getClass())) {
                if ("id".equals(f.getName())) {
                    idField = f;
                    continue;
                }
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            long id = idField == null ? 0 : ((Number) idField.get(this)).longValue();
            String table = tableName(getClass());
            if (id > 0 && db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            if (idField != null && id > 0) {
                idField.set(this, idField.getType() == long.class ? (Object) id : (Object) (int) id);
            }
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Query {
        private final String[] columns;
        private String where;
        private String[] args;

        Query(String[] columns) {
            this.columns = columns;
        }

        /** conditions[0] is the where clause, the rest its arguments. */
        public Query where(String... conditions) {
            if (conditions != null && conditions.length > 0) {
                where = conditions[0];
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<T>();
            String[] cols = columns == null || columns.length == 0 || "*".equals(columns[0]) ? null : columns;
            synchronized (DataSupport.class) {
                Cursor c = table(modelClass).query(tableName(modelClass), cols, where, args, null, null, "id");
                try {
                    while (c.moveToNext()) {
                        T model = modelClass.newInstance();
                        for (Field f : fields(modelClass)) {
                            int i = c.getColumnIndex(f.getName());
                            if (i < 0 || c.isNull(i)) {
                                continue;
                            }
                            Class<?> t = f.getType();
                            if (t == boolean.class || t == Boolean.class) {
                                f.set(model, c.getInt(i) != 0);
                            } else if (t == int.class || t == Integer.class) {
                                f.set(model, c.getInt(i));
                            } else if (t == long.class || t == Long.class) {
                                f.set(model, c.getLong(i));
                            } else if (t == String.class) {
                                f.set(model, c.getString(i));
                            }
                        }
                        list.add(model);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                } finally {
                    c.close();
                }
            }
            return list;
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** Opens the database and creates the model's table on first use. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDb == null || !sDb.isOpen() || sDbContext != context) {
            sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDbContext = context;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (!"id".equals(f.getName())) {
                Class<?> t = f.getType();
                boolean integer = t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class;
                sql.append(", ").append(f.getName()).append(integer ? " INTEGER" : " TEXT");
            }
        }
        sDb.execSQL(sql.append(")").toString());
        return sDb;
    }
}
