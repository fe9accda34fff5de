// Stand-in for the LitePal ORM library (org.litepal), which no registry serves: the members the app
// calls, over android.database.sqlite. Each model class is a table of the same name, created on first
// use from the class's own fields (String as TEXT, int and long as INTEGER) with an id key.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {

    private static SQLiteDatabase database;

    /**
     * Opens (or creates) the app's database unless it is open; every other call needs this first.
     */
    public static void initialize(Context context) {
        if (database == null || !database.isOpen()) {
            database = context.getApplicationContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /**
     * sql[0] is the statement, the rest its parameters. rawQuery is lazy, so the count is taken to
     * run the statement at once.
     */
    public static Cursor findBySQL(String... sql) {
        Cursor cursor = database.rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
        cursor.getCount();
        return cursor;
    }

    public static FluentQuery where(String condition, String... args) {
        return new FluentQuery(condition, args);
    }

    static <T> List<T> query(Class<T> modelClass, String condition, String[] args) {
        createTable(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database.query(modelClass.getSimpleName(), null, condition, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Inserts the model's field values as a new row; false if the insert fails. LitePalSupport.save()
     * calls this.
     */
    public static boolean insert(Object model) {
        createTable(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return database.insert(model.getClass().getSimpleName(), null, values) != -1;
    }

    private static void createTable(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            boolean number = field.getType() == int.class || field.getType() == long.class;
            sql.append(", ").append(field.getName()).append(number ? " INTEGER" : " TEXT");
        }
        database.execSQL(sql.append(")").toString());
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
