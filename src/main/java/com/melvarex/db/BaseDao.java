/*
 * Maps one annotated entity class to one SQLite table through reflection and offers insert,
 * delete, update, count and query operations on it. The entity class comes from the DAO subclass's
 * generic type argument. Its name-sorted declared fields, minus static, @Transient and a few
 * special names, become TEXT columns beside an _id primary key and a CreatedTime column. The table
 * is created with CREATE TABLE IF NOT EXISTS whenever a writable connection opens, right after
 * foreign keys are switched on. Operations that reach the database open it, write inside a
 * transaction and close it in a finally block, and they synchronize on the DAO so these open/close
 * cycles do not overlap. Field values are written as text and converted back by field type when
 * rows are read.
 */
package com.melvarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melvarex.x.log.SWLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库操作基类:根据泛型实体类通过反射建表,并提供增删改查操作.
 * id字段名字固定为_id.
 */
public abstract class BaseDao<T> extends SQLiteOpenHelper implements EntityOperations<T>,SqlOperations {

    private final static int MAX_COLUMN_LENGTH = 255;
    /**
     * Absolute file path given to SQLiteOpenHelper as the database name when a subclass uses the
     * two-argument constructor; the three-argument constructor replaces it.
     */
    public final static String DEFAULT_PATH = "/mnt/sdcard/shuweidb/shuweidb.db";
    private final Context context;//上下文

    /**
     * id字段名字,固定为_id.
     */
    public final static String ID_COLUMN="_id";

    /**
     * 使用数据库的默认路径
     */
    public BaseDao(Context context, int version){
        this(context,version,DEFAULT_PATH);
    }

    /**
     * 使用指定的数据库路径
     */
    public BaseDao(Context context, int version,String path){
        this(context,path,null,version,null);
    }

    /**
     * Null cursor factory and error handler leave SQLiteOpenHelper on its default cursors and
     * corruption handling. The helper compares version with the stored schema version to decide
     * whether onUpgrade runs.
     */
    private BaseDao(Context context, String path, SQLiteDatabase.CursorFactory factory, int version,
                    DatabaseErrorHandler databaseErrorHandler) {
        super(context, path, factory, version, databaseErrorHandler);
        this.context=context;
    }

    //表名
    private String getTableName(){
        //获取该类的表名
        Class bCalss=(Class) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];//获取泛型对应的类
        // The class read just above is the first actual type argument of this object's generic
        // superclass. The concrete DAO must therefore extend BaseDao<Entity> directly with a class
        // as argument, or the casts fail. A non-empty @Table name wins, otherwise the simple class
        // name is used: an entity User with @Table(name="t_user") maps to t_user, and without the
        // annotation to User.
        Table table=(Table)bCalss.getAnnotation(Table.class);
        if(table!=null){
            String name=table.name();//取注解上的全称
            if(name!=null&&!"".equals(name)) {
                return name;
            }
        }
        return bCalss.getSimpleName();
    }

    private String getColumnName(Field f){
        Column column=f.getAnnotation(Column.class);
        String name="";
        if(column!=null) {
            name=column.name();//获取注解设置的column
            if(name ==null||"".equals(name)) {
                name=f.getName();
            }
        }else {
            name=f.getName();
        }
        return name;
    }

    /**
     * Static fields belong to the class rather than to a row, so they never become columns.
     * Callers apply the name checks to Java field names in some places and to column names in
     * others.
     */
    private boolean shouldSkipField(Field f , String fieldName) {
        // Don't want to save the serialVersionUID field
        return ((Modifier.isStatic(f.getModifiers())
                || "serialVersionUID".equals(fieldName))
                || "$change".equals(fieldName));// Instant Run
    }

    private Field[] getEntityFields(Class<T> beanClass,boolean hasId){
        //获取该对象类中声明的属性
        Field[] fields = getSortedFields(beanClass);
        if(fields == null){
            return new Field[]{};
        }
        List<Field> fieldList = new ArrayList<>();
        for(int i=0;i<fields.length;i++){
            Field f=fields[i];
            // The test looks only at the Java name; a field renamed to _id through @Column passes
            // here and is filtered later by createTableSql.
            if(!ID_COLUMN.equals(f.getName())||hasId){
                Transient trans=(Transient) f.getAnnotation(Transient.class);
                if(trans==null){
                    String fieldName=f.getName();
                    if(!shouldSkipField(f,fieldName)) {
                        fieldList.add(f);
                    }
                }
            }
        }
        return fieldList.toArray(new Field[0]);
    }

    //获取建表sql语句 create table if not exist table(xxx)
    private String createTableSql(){
        // Builds the DDL from the entity's fields. An unannotated entity User with fields _id,
        // name and age gives CREATE TABLE IF NOT EXISTS User(_id INTEGER PRIMARY KEY,age TEXT,name
        // TEXT,CreatedTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime'))). Columns
        // follow name order and every data column is TEXT whatever its Java type. IF NOT EXISTS
        // leaves an existing table unchanged on repeated calls.
        Class beanClass=(Class)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];//获取泛型对应的类
        Field filed = getIdField(beanClass);
        // The entity must declare a field named exactly _id, and it must carry @Id, which is read
        // below for its autoIncrement flag. onOpen calls this through createTable, so the
        // exception thrown here makes opening a writable database fail.
        if(filed == null) {
            throw new RuntimeException("没有id字段，请设置id字段！");
        }else {
            Id id=filed.getAnnotation(Id.class);
            StringBuilder sb=new StringBuilder();
            String tableName = getTableName();
            if(TextUtils.isEmpty(tableName)){
                throw new RuntimeException("请在getTableName方法中返回一个有效的表名!");
            }
            sb.append("CREATE TABLE IF NOT EXISTS "+tableName+"(");
            // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. A plain INTEGER PRIMARY
            // KEY aliases the rowid and may hand out the largest deleted id again.
            if(id.autoIncrement()){
                sb.append(ID_COLUMN+" INTEGER PRIMARY KEY AUTOINCREMENT,");
            }else {
                sb.append(ID_COLUMN+" INTEGER PRIMARY KEY,");
            }
            List<String[]> foreignColumn=new ArrayList<>(1);//数据库外键列
            Field[] fields=getEntityFields(beanClass,false);
            for(Field f:fields){
                String columnName=getColumnName(f);
                // A field whose @Column name is _id would clash with the primary key, so it gets
                // no column of its own; any @DbIndex on it is still processed below.
                if(!ID_COLUMN.equals(columnName)&&!shouldSkipField(f,columnName)) {//自定义的数据库字段名字不要占用_id
                    sb.append(columnName + " TEXT,");
                }
                // @DbIndex marks a foreign key. The source column, target table and target column
                // are collected here and written after all columns, because SQLite requires table
                // constraints to follow the column definitions. An empty target table name aborts
                // table creation.
                DbIndex dbIndex=f.getAnnotation(DbIndex.class);
                if(dbIndex!=null){
                    //创建外键
                    String targetTableName=dbIndex.tableName();
                    if(TextUtils.isEmpty(targetTableName)){
                        throw new RuntimeException("Please Offer A Table Name For Creating A Foreign Column!");
                    }
                    foreignColumn.add(new String[]{columnName,targetTableName,dbIndex.columnName()});
                }
            }
            // Every table gets this extra column. SQLite fills it with local time on insert, since
            // no insert in this class names it, and it is only read back into an entity that
            // declares a field named CreatedTime of a supported type.
            sb.append("CreatedTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')),");

            for(int i=0;i<foreignColumn.size();i++){
                String[] foreignField=foreignColumn.get(i);
                //Foreign Key (userID) References MyUser (domainUserID)
                sb.append("FOREIGN KEY(");
                sb.append(foreignField[0]);
                sb.append(") REFERENCES ");
                sb.append(foreignField[1]);//targetTableName
                sb.append("(");
                sb.append(foreignField[2]);//targetTableColumnName
                sb.append("),");
            }

            //去掉末尾多余的逗号
            sb.deleteCharAt(sb.length()-1);
            sb.append(")");//括号要加上
            return sb.toString();
        }
    }

    /**
     * Null where and args make countWhere count every row, so this also returns -1 when the query
     * fails.
     */
    @Override
    public synchronized final int count(){
        return countWhere(null,null);
    }

    /**
     * Maps field types to the codes that the three cursor-reading methods switch on, so a code
     * changed here must be matched in every switch. Only the listed primitives and String are
     * recognised. Boxed types such as Integer, boolean and all other classes get -1 and are left
     * unset when rows are read.
     */
    @Override
    public int getTypeCode(Class<?> clazz) {
        if (clazz == int.class) {
            return 0;
        } else if (clazz == float.class) {
            return 1;
        } else if (clazz == long.class) {
            return 2;
        } else if (clazz == byte.class) {
            return 3;
        } else if (clazz == double.class) {
            return 4;
        } else if (clazz == short.class) {
            return 5;
        } else if (clazz == String.class) {
            return 6;
        } else {
            return -1;
        }
    }


    /**
     * Counts distinct values of col among the matching rows by fetching them and taking the
     * cursor's row count, not by using COUNT. Example: col name, where age>? and args {"3"} run
     * SELECT DISTINCT name FROM User WHERE age>?. A cursor that could not be created yields 0.
     */
    @Override
    public final synchronized int queryDistinctCount(String col,String where,String[] whereArgs){
        StringBuffer sb = new StringBuffer("SELECT DISTINCT ");
        sb.append(col);
        sb.append(" FROM ");
        sb.append(getTableName());
        sb.append(" WHERE ");
        sb.append(where);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = rawQueryInternal(db,sb.toString(), whereArgs);
        try {
            return cursor==null?0:cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
    /**
     * 统计符合条件记录的条数
     */
    @Override
    public synchronized int countWhere(String where,String[] whereArgs){
        // Returns 0 when no database object is obtained, -1 when opening or querying throws, and
        // the count otherwise. Example: where "age>?" with args {"18"} runs SELECT COUNT(*) FROM
        // User WHERE age>? with 18 bound; a null or empty where counts the whole table.
        SQLiteDatabase db = null;
        Cursor cursor=null;
        try {
            db = getReadableDatabase();
            if (db == null) {
                return 0;
            }
            StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ");
            sb.append(getTableName());
            if (where != null && !"".equals(where)) {
                sb.append(" WHERE ");
                sb.append(where);
            }
            String sql = sb.toString();
            if (whereArgs == null) {
                whereArgs = new String[] {};
            }
            cursor = db.rawQuery(sql, whereArgs);
            cursor.moveToNext();
            // The single result row is read by its column label COUNT(*), which is the label
            // SQLite gives the unaliased aggregate.
            int index = cursor.getColumnIndex("COUNT(*)");
            int count=cursor == null ? 0 : cursor.getInt(index);
            return count;
        }catch (Exception e){
            SWLog.tag("e").w(e,"count fail");
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }
        return -1;
    }

    /**
     * Inserts through ContentValues so SQLite binds the values, and returns the new row id, or -1
     * when the insert fails. Fields come from the runtime class of bean rather than from the DAO's
     * type argument.
     */
    @Override
    public final synchronized long insertAndGetId(T bean){
        Field[] fields = getEntityFields((Class<T>) bean.getClass(),false);
        if(fields == null){
            return -1;
        }
        ContentValues cv = new ContentValues();
        for(int i=0;i< fields.length;i++){
            Field f=fields[i];
            String name=getColumnName(f);
            f.setAccessible(true);
            try {
                Object value = f.get(bean);
                // Each value is stored as its toString text and a null field as an empty string,
                // so the column holds '' rather than SQL NULL. The query methods later convert
                // these strings by field type.
                cv.put(name,value==null?"":value.toString());
            } catch (IllegalAccessException e) {
                SWLog.tag("e").w(e,"save2 fail");
            }
        }
        return insertInternal(getTableName(),cv);
    }

    /**
     * Runs one insert in its own transaction and closes the database afterwards.
     * SQLiteDatabase.insert signals a failed insert by returning -1. A SQLException thrown while
     * opening or inserting is logged and also leaves -1 as the result.
     */
    protected final synchronized long insertInternal(String table,ContentValues cv){
        long result=-1;
        SQLiteDatabase db=null;
        try {
            db=getWritableDatabase();
            db.beginTransaction();
            result=db.insert(table,null,cv);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            SWLog.tag("e").w(e,"internalInsertWithTransaction fail");
        } finally{
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * @param where 样例 where column=? and xx=?
     */
    protected final synchronized long deleteInternal(String tableName,String where,String[] whereArgs){
        // Returns the number of deleted rows from SQLiteDatabase.delete, or -1 after a logged
        // SQLException. Example: deleteInternal("User", "_id=?", {"7"}) returns 1 if row 7 existed
        // and 0 otherwise.
        long result = -1;
        SQLiteDatabase db=null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            result = db.delete(tableName,where, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            SWLog.tag("e").w(e,"internalDeleteWithTransaction fail");
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the query fails. The cursor and db stay open, so the
     * caller must close both, and must not close db before it has finished reading the cursor.
     */
    protected final synchronized Cursor rawQueryInternal(SQLiteDatabase db,String sql,String[]whereArgs){
        Cursor cursor=null;
        try {
            cursor = db.rawQuery(sql,whereArgs);
        } catch (Exception e) {
            SWLog.tag("e").w(e,"rawQueryInternal fail");
        }
        return cursor;
    }

    /**
     * Uses the same type-argument lookup as getTableName, with the same rule on how the subclass
     * must declare BaseDao's type argument.
     */
    protected final Class<T> getEntityClass(){
        return (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];//获取泛型对应的类
    }


    @Override
    public final synchronized T queryById(Object id){
        Class beanClass = getEntityClass();
        return null;
    }

    /**
     * Looks up _id only among the fields that beanClass declares itself. A field inherited from a
     * superclass is not found, so null is returned after logging.
     */
    public final Field getIdField(Class beanClass){
        Field filed=null;
        try {
            filed=beanClass.getDeclaredField(ID_COLUMN);//获得该参数的field
        } catch (NoSuchFieldException e) {
            SWLog.tag("e").w(e,"getFieldId fail");
        }
        return filed;
    }

    @Override
    public final synchronized List<T> queryAll(){
        Class<T> beanClass = getEntityClass();
        StringBuilder sb= new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(getTableName());
        String sql= sb.toString();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            db= getReadableDatabase();
            cursor = rawQueryInternal(db,sql,new String[]{});
            if(cursor!=null&&cursor.getCount()!=0){
                List<T> list= new ArrayList<>();
                Field[] fields = getSortedFields(beanClass);
                while (cursor.moveToNext()){
                    T bean = null;
                    try {
                        // newInstance needs an accessible no-argument constructor. If it fails on
                        // any row, rows already read are dropped and an empty list is returned.
                        bean = (T) beanClass.newInstance();
                        for(int i=0;i<fields.length;i++){
                            Field f=fields[i];
                            f.setAccessible(true);
                            //获取注解，把fields里面的键值对封装进BMO
                            String columnName = getColumnName(f);//
                            if(shouldSkipField(f,columnName)) {
                                continue;
                            }
                            int columnIndex = cursor.getColumnIndex(columnName);
                            if(columnIndex==-1){
                                continue;
                            }
                            Class<?> type = f.getType();
                            Object value=null;
                            // Values were written as text and the typed cursor getters let SQLite
                            // convert them: '42' stored for an int field comes back as 42, and the
                            // empty string written for a null field comes back as 0.
                            int code=getTypeCode(type);
                            try {
                                switch (code) {
                                    case 0:
                                        value = cursor.getInt(columnIndex);
                                        break;
                                    case 1:
                                        value = cursor.getFloat(columnIndex);
                                        break;
                                    case 2:
                                        value = cursor.getLong(columnIndex);
                                        break;
                                    case 3:
                                        // Cursor has no byte getter, so the value is read as a
                                        // short and narrowed; anything outside -128..127 wraps, so
                                        // 200 becomes -56.
                                        value = (byte) cursor.getShort(columnIndex);
                                        break;
                                    case 4:
                                        value = cursor.getDouble(columnIndex);
                                        break;
                                    case 5:
                                        value = cursor.getShort(columnIndex);
                                        break;
                                    case 6:
                                        value = cursor.getString(columnIndex);
                                        break;
                                    default:
                                        // The per-field catch below handles this exception, so
                                        // only this field is skipped and logged while the rest of
                                        // the row is still filled.
                                        throw new IllegalAccessException(type.getSimpleName()+"TYPE_NOT_SUPPORT_YET");
                                }
                                f.set(bean,value);
                            } catch (IllegalAccessException e) {
                                SWLog.tag("e").w(e,"queryAll fail 3");
                            }
                        }
                        list.add(bean);
                    } catch (InstantiationException e) {
                        SWLog.tag("e").w(e,"queryAll fail 1");
                        return Collections.emptyList();
                    } catch (IllegalAccessException e) {
                        SWLog.tag("e").w(e,"queryAll fail 2");
                        return Collections.emptyList();
                    }
                }
                return list;
            }
        } catch (SecurityException e) {
            SWLog.tag("e").w(e,"queryAll fail 4");
        } catch (IllegalArgumentException e) {
            SWLog.tag("e").w(e,"queryAll fail 5");
        } finally{
            if (cursor!= null) {
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public final synchronized List<T> queryWhere(String whereCause){
        Class beanClass = getEntityClass();
        return null;
    }


    @Override
    public final synchronized List<T> queryWithLimit(String whereCase,int offset){
        Class beanClass = getEntityClass();
        return null;
    }

    /**
     * 去重后根据参数排序
     */
    @Override
    public final synchronized List<T> queryDistinctByOrderOrLimit(
        String col,String[] cols,boolean hasWhereCause,String whereCause,String[] whereArgs,
        boolean hasOrder,Boolean ascendOrDescendOrder,String desiredOrderByCol,
        boolean hasLimit,int offset){
        // Selects distinct combinations of col plus any extra cols and maps each result row onto a
        // new entity; fields outside the selected columns keep their constructor defaults. A null
        // col throws before any SQL is built.
        Class<T> beanClass = getEntityClass();
        if(null==col){
            throw new IllegalArgumentException("distinctColumnNames cannot be NULL");
        }
        StringBuffer sb = new StringBuffer();
        if(cols!=null){
            for(int i=0;i<cols.length;i++){
                String per=cols[i];
                sb.append(",");
                sb.append(per);
            }
        }
        // Example: col name, cols {"age"}, where "age>?" with args {"18"}, ascending by age and
        // limit 10 give SELECT DISTINCT name,age FROM User WHERE age>? ORDER BY age ASC LIMIT 10.
        // The buffer is then cleared and reused for the full statement.
        String distinctSelectSql = String.format("SELECT DISTINCT %s%s FROM %s",col,sb.toString(),getTableName());
        sb.delete(0,sb.length());
        sb.append(distinctSelectSql);
        if(hasWhereCause){
            sb.append(" WHERE ");
            sb.append(whereCause);
        }
        // Ordering needs both hasOrder and a non-null direction; a null Boolean drops ORDER BY
        // even when hasOrder is true.
        if(hasOrder&&ascendOrDescendOrder!=null) {
            sb.append(" ORDER BY "+desiredOrderByCol);
            sb.append(ascendOrDescendOrder?" ASC":" DESC");
        }
        // offset is written as the LIMIT row count, not as an SQL OFFSET, so offset 5 returns at
        // most 5 rows.
        if(hasLimit){
            sb.append(" LIMIT ");
            sb.append(offset);
        }
        String resultSql=sb.toString();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            db = getReadableDatabase();
            // whereArgs are bound only when hasWhereCause is true and they are non-null; in every
            // other case no arguments are bound.
            if(hasWhereCause && whereArgs != null) {
                cursor = rawQueryInternal(db, resultSql, whereArgs);//涉及到sql注入,args更安全~
            }else {
                cursor = rawQueryInternal(db, resultSql, new String[]{});
            }
            if (cursor == null || cursor.getCount() == 0) {
                return Collections.emptyList();
            }
            List<T> list;
            Field[] fields = null;
            if (cursor != null) {
                list = new ArrayList<>( offset <= 1 ? 1 : 100 );//避免ArrayList多次动态的扩容  原始100 只取1条时 原始为1
                fields = getSortedFields(beanClass);
                while (cursor.moveToNext()) {
                    T bean = null;
                    try {
                        bean = beanClass.newInstance();
                        for (int i = 0; i < fields.length; i++) {
                            Field f = fields[i];
                            f.setAccessible(true);
                            //获取注解，把fields里面的键值对封装进BMO
                            String columnName = getColumnName(f);
                            if(shouldSkipField(f,columnName)) {
                                continue;
                            }
                            int columnIndex = cursor.getColumnIndex(columnName);
                            if(columnIndex==-1){
                                continue;
                            }
                            Class<?> type = f.getType();
                            Object value = null;
                            int code=getTypeCode(type);
                            try {
                                switch (code) {
                                    case 0:
                                        value = cursor.getInt(columnIndex);
                                        break;
                                    case 1:
                                        value = cursor.getFloat(columnIndex);
                                        break;
                                    case 2:
                                        value = cursor.getLong(columnIndex);
                                        break;
                                    case 3:
                                        value = (byte) cursor.getShort(columnIndex);
                                        break;
                                    case 4:
                                        value = cursor.getDouble(columnIndex);
                                        break;
                                    case 5:
                                        value = cursor.getShort(columnIndex);
                                        break;
                                    case 6:
                                        value = cursor.getString(columnIndex);
                                        break;
                                    default:
                                        // Unlike queryAll, an unsupported field type is skipped
                                        // here without a log entry.
                                        continue;
                                }
                                f.set(bean, value);
                            } catch (IllegalAccessException e) {
                                SWLog.tag("e").w(e,"queryDistinctAllByOrderOrLimit fail 3");
                            }
                        }
                        list.add(bean);
                    } catch (InstantiationException e) {
                        SWLog.tag("e").w(e,"queryDistinctAllByOrderOrLimit fail 1");
                        cursor.close();
                        return Collections.emptyList();
                    } catch (IllegalAccessException e) {
                        SWLog.tag("e").w(e,"queryDistinctAllByOrderOrLimit fail 2");
                        cursor.close();
                        return Collections.emptyList();
                    }
                }
                return list;
            }
        } catch (SecurityException e) {
            SWLog.tag("e").w(e,"queryDistinctAllByOrderOrLimit fail 4");
        } catch (IllegalArgumentException e) {
            SWLog.tag("e").w(e,"queryDistinctAllByOrderOrLimit fail 5");
        } finally{
            if (cursor!= null) {
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }

        return Collections.emptyList();
    }

    //SELECT * FROM table WHERE key='value' Order By .. ASC/DESC LIMIT ..
    @Override
    public final synchronized List<T> queryAllByOrderOrLimit(
            boolean hasWhereCause,String whereCause,String[] whereArgs,
            boolean hasOrder,Boolean ascendOrDescendOrder,String desiredOrderByCol,
            boolean hasLimit,int offset){
        // Uses the same query building and row mapping as queryDistinctByOrderOrLimit but selects
        // every column, so each field with a matching column is filled. Example: where "_id>?"
        // with args {"10"}, descending by _id and limit 20 give SELECT * FROM User WHERE _id>?
        // ORDER BY _id DESC LIMIT 20.
        Class<T> beanClass = getEntityClass();

        StringBuilder sb= new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(getTableName());
        String selectAllTable = sb.toString();
        sb.delete(0,sb.length());
        sb.append(selectAllTable);
        if(hasWhereCause){
            sb.append(" WHERE ");
            sb.append(whereCause);
        }
        if(hasOrder&&ascendOrDescendOrder!=null) {
            sb.append(" ORDER BY "+desiredOrderByCol);
                sb.append(ascendOrDescendOrder?" ASC":" DESC");
        }
        if(hasLimit){
            sb.append(" LIMIT ");
            sb.append(offset);
        }
        String resultSql=sb.toString();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try {
            db = getReadableDatabase();
            if(hasWhereCause && whereArgs != null) {
                cursor = rawQueryInternal(db, resultSql, whereArgs);//涉及到sql注入,args更安全~
            }else {
                cursor = rawQueryInternal(db, resultSql, new String[]{});
            }

            if(cursor!=null&&cursor.getCount()!=0){
                List<T> list;
                Field[] fields = null;
                T bean = null;
                if(cursor != null){
                    list= new ArrayList<>( offset <= 1 ? 1 : 100 );//避免ArrayList多次动态的扩容  原始100 只取1条时 原始为1
                    fields = getSortedFields(beanClass);
                    while (cursor.moveToNext()) {
                        try {
                            bean = (T) beanClass.newInstance();
                            for (int i = 0; i < fields.length; i++) {
                                Field f = fields[i];
                                f.setAccessible(true);
                                //获取注解，把fields里面的键值对封装进BMO
                                String columnName = getColumnName(f);
                                if(shouldSkipField(f,columnName)) {
                                    continue;
                                }
                                int columnIndex = cursor.getColumnIndex(columnName);
                                if(columnIndex==-1){
                                    continue;
                                }
                                Class<?> type = f.getType();
                                Object value = null;
                                int code=getTypeCode(type);
                                try {
                                    switch (code) {
                                        case 0:
                                            value = cursor.getInt(columnIndex);
                                            break;
                                        case 1:
                                            value = cursor.getFloat(columnIndex);
                                            break;
                                        case 2:
                                            value = cursor.getLong(columnIndex);
                                            break;
                                        case 3:
                                            value = (byte) cursor.getShort(columnIndex);
                                            break;
                                        case 4:
                                            value = cursor.getDouble(columnIndex);
                                            break;
                                        case 5:
                                            value = cursor.getShort(columnIndex);
                                            break;
                                        case 6:
                                            value = cursor.getString(columnIndex);
                                            break;
                                        default:
                                            continue;
                                    }
                                    f.set(bean, value);
                                } catch (IllegalAccessException e) {
                                        SWLog.tag("e").w(e,"queryAllByOrderOrLimit fail 3");
                                }
                            }
                            list.add(bean);
                        } catch (InstantiationException e) {
                            SWLog.tag("e").w(e,"queryAllByOrderOrLimit fail 1");
                            cursor.close();
                            return Collections.emptyList();
                        } catch (IllegalAccessException e) {
                            SWLog.tag("e").w(e,"queryAllByOrderOrLimit fail 2");
                            cursor.close();
                            return Collections.emptyList();
                        }
                    }
                    return list;
                }
            }
        } catch (SecurityException e) {
            SWLog.tag("e").w(e,"queryAllByOrderOrLimit fail 4");
        } catch (IllegalArgumentException e) {
            SWLog.tag("e").w(e,"queryAllByOrderOrLimit fail 5");
        } finally{
            if (cursor!= null) {
                cursor.close();
            }
            if (db != null){
                db.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * 清空表中所有记录
     */
    @Override
    public final synchronized void deleteAll(){
        //无id限制
        String tableName = getTableName();
        // DELETE without WHERE empties the table. With an AUTOINCREMENT _id, SQLite still
        // remembers the highest id handed out, so new rows do not start again at 1.
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM ");
        sb.append(tableName);
        execSqlInternal(sb.toString());
    }

    /**
     * 在指定数据库中建表
     */
    protected final synchronized void createTable(SQLiteDatabase db){
         // Uses the database passed in by the open callback rather than getWritableDatabase, which
         // SQLiteOpenHelper refuses to call recursively while opening. Errors from createTableSql
         // or execSQL reach the caller.
         String sql=createTableSql();
         db.execSQL(sql);
    }

    /**
     * Unlike execSqlInternal, this opens no transaction, logs nothing and lets SQLException
     * escape, so insertAll can roll back its whole batch when one statement fails.
     */
    protected final synchronized void execSql(SQLiteDatabase db,String sql) throws SQLException {
        db.execSQL(sql);
    }


    @Override
    public final synchronized void insert(T bean){
        // Builds a literal INSERT instead of binding values: each value becomes text, null becomes
        // an empty string, and DatabaseUtils.sqlEscapeString quotes it. For User with age 30 and
        // name O'Neil the statement is INSERT INTO User(age,name) values('30','O''Neil').
        // execSqlInternal logs any failure without reporting it, and no id is returned.
        Field[] fields = getEntityFields((Class<T>) bean.getClass(),false);
        String tableName = getTableName();
        if(fields == null){
            return;
        }
        StringBuffer insertBaseSql = new StringBuffer();
        insertBaseSql.append("INSERT INTO "+tableName+"(");
        StringBuffer sb= new StringBuffer();
        for(int i=0;i< fields.length;i++){
            Field f=fields[i];
            insertBaseSql.append(getColumnName(f));
            if(i != fields.length -1){
                insertBaseSql.append(",");
            }
            f.setAccessible(true);
            try {
                Object value = f.get(bean);
                sb.append(DatabaseUtils.sqlEscapeString(value==null?"":value.toString()));
            } catch (IllegalAccessException e) {
                SWLog.tag("e").w(e,"save fail");
            }
            if(i != fields.length -1){
                sb.append(",");
            }
        }
        String sqlValues = sb.toString();
        insertBaseSql.append(") values("+sqlValues+")");
        String fullSql = insertBaseSql.toString();
        execSqlInternal(fullSql);
    }

    @Override
    public final synchronized void deleteByColumn(String col,Object value){
        // String.valueOf turns a null value into the text null, so deleteByColumn("name", null)
        // deletes rows whose name is the string 'null', not rows holding SQL NULL. The column name
        // goes in unquoted and must be a plain identifier.
        String tableName = getTableName();
        StringBuffer deleteBaseSql = new StringBuffer();
        deleteBaseSql.append("DELETE FROM ");
        deleteBaseSql.append(tableName);
        deleteBaseSql.append(" WHERE ");
        deleteBaseSql.append(col);
        deleteBaseSql.append("=");
        deleteBaseSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        String fullSql = deleteBaseSql.toString();
        execSqlInternal(fullSql);
    }

    /**
     * 批量插入,全部插入,失败一条,则都不插入
     */
    @Override
    public final synchronized void insertAll(Collection<T> beans) throws SQLException {
        // Every statement runs in one transaction on one connection. If execSql throws,
        // setTransactionSuccessful is never reached, so endTransaction rolls back every row and
        // the exception reaches the caller.
        if (beans==null||beans.size()<=0) {
            return;
        }
        Iterator<T> it = beans.iterator();
        String tableName = getTableName();
        String baseSql="INSERT INTO "+tableName+"(";
        StringBuffer insertBaseSql = new StringBuffer();
        StringBuffer sb= new StringBuffer();
        insertBaseSql.append(baseSql);
        SQLiteDatabase db=null;
        try {
            db=getWritableDatabase();
            db.beginTransaction();
            T per;
            Field[] fields = null;
            boolean first=true;
            while (it.hasNext()){
                per = it.next();
                if(first){
                    // The field list is taken from the first element's class and reused for all
                    // elements, so every element is expected to have the same persistable fields.
                    fields=getEntityFields((Class<T>) per.getClass(),false);
                    first=false;
                }
                for(int i=0;i< fields.length;i++){
                    Field f=fields[i];
                    insertBaseSql.append(getColumnName(f));
                    if(i!=fields.length-1){
                        insertBaseSql.append(",");
                    }
                    f.setAccessible(true);
                    try {
                        sb.append(DatabaseUtils.sqlEscapeString(f.get(per) == null ? "" : f.get(per).toString()));
                    } catch (IllegalAccessException e) {
                        SWLog.tag("e").w(e,"saveAll fail");
                    }
                    if(i!=fields.length-1){
                        sb.append(",");
                    }
                }
                String sqlValues = sb.toString();
                insertBaseSql.append(") values(");
                insertBaseSql.append(sqlValues);
                insertBaseSql.append(")");

                execSql(db,insertBaseSql.toString());
                sb.delete(0,sb.length());
                // Cuts the statement back to the INSERT INTO table( prefix so the next element's
                // column list starts fresh; the values buffer was cleared just above.
                insertBaseSql.delete(baseSql.length(),insertBaseSql.length());
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Runs String.format(sql, vars) once for each element of values inside one transaction. A
     * SQLException stops the loop, is logged, and rolls back the statements already run.
     */
    protected final synchronized void execSqlBatch(Collection<T> values,String sql,Object... vars){
        SQLiteDatabase db=null;
        try {
            db=getWritableDatabase();
            db.beginTransaction();
            for(T pre:values){
                String fullSql=String.format(sql,vars);
                db.execSQL(fullSql);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            SWLog.tag("e").w(e,null);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    @Override
    public final synchronized void deleteWhere(boolean hasWhere, String where) {
        // With hasWhere false the where text is ignored and every row is deleted. The where text
        // is inserted as is, so any string values in it must carry their own quoting.
        String tableName = getTableName();
        StringBuffer deleteBaseSql = new StringBuffer();
        deleteBaseSql.append("DELETE FROM ");
        deleteBaseSql.append(tableName);
        if(hasWhere) {
            deleteBaseSql.append(" WHERE ");
            deleteBaseSql.append(where);
          }
        String fullSql = deleteBaseSql.toString();
        execSqlInternal(fullSql);
    }

    /**
     * 按列名和值一一匹配删除
     */
    @Override
    public final synchronized void deleteByColumns(String[] columns,Object[] values){
        // Does nothing when either array is null, when columns is empty, or when the lengths
        // differ. Columns and values pair by index and are joined with AND: {"name","age"} with
        // {"Tom",3} gives DELETE FROM User WHERE name='Tom' AND age='3'.
        if(!(columns!=null&&values!=null)) return;
        if(columns.length<=0||columns.length!=values.length){
            return;
        }

        String tableName = getTableName();
        StringBuffer deleteBaseSql = new StringBuffer();
        deleteBaseSql.append("DELETE FROM ");
        deleteBaseSql.append(tableName);
        deleteBaseSql.append(" WHERE ");
        deleteBaseSql.append(columns[0]);
        deleteBaseSql.append("=");
        deleteBaseSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[0])));
        for(int i=1;i<columns.length;i++){
            String column=columns[i];
            Object data=values[i];
            deleteBaseSql.append(" AND ");
            deleteBaseSql.append(column);
            deleteBaseSql.append("=");
            deleteBaseSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(data)));
        }
        String fullSql = deleteBaseSql.toString();
        execSqlInternal(fullSql);
    }

    //通过反射获取类中声明的属性,并按名字排序
    protected Field[] getSortedFields(Class<T> beanClass) {
        // getDeclaredFields returns only the class's own fields, in no guaranteed order. Sorting
        // by name keeps the column order of CREATE, INSERT and UPDATE statements stable.
        // Underscore sorts after capital letters and before lowercase ones, so _id comes after a
        // field Name and before age.
        Field[] fields = beanClass.getDeclaredFields();

        Arrays.sort(fields, new Comparator<Field>() {

            @Override
            public int compare(Field field1, Field field2) {
                return field1.getName().compareTo(field2.getName());
            }

        });
        return fields;
    }

    @Override
    public final synchronized long deleteById(Object id){
        // Binds the id as a parameter and returns the deleted row count, or -1 after a logged
        // SQLException; id must be non-null because toString is called on it.
        return deleteInternal(getTableName(),ID_COLUMN+"=?",new String[]{id.toString()});
    }

    /**
     * 根据id更新
     */
    @Override
    public final synchronized void update(T beanObject){
        // Rewrites every persistable column, _id included, of the row whose _id matches the bean.
        // Example: _id 5, age 30, name Tom gives UPDATE User SET _id='5',age='30',name='Tom' WHERE
        // _id=5. A null field is written as the text null, while insert writes an empty string.
        Class beanClass = beanObject.getClass();
        String tableName = getTableName();
        Field[] fields = getEntityFields(beanClass,true);
        StringBuffer updateBaseSql = new StringBuffer();
        updateBaseSql.append("UPDATE "+tableName+" SET ");
        StringBuffer sb= new StringBuffer();
        long id=0;
        for(int i=0;i< fields.length;i++){
            try {
                Field f=fields[i];
                f.setAccessible(true);
                Object value=null;
                String column = getColumnName(f);
                if(ID_COLUMN.equals(column)){
                    // getLong only accepts a primitive field that widens to long (long, int,
                    // short, char or byte). A boxed Long or any other type throws
                    // IllegalArgumentException, which propagates to the caller.
                    value=id=f.getLong(beanObject);
                }else {
                    value=f.get(beanObject);
                }
                sb.append(column+"="+DatabaseUtils.sqlEscapeString(String.valueOf(value)));
                if(i<fields.length-1){
                    sb.append(",");
                }
            } catch (IllegalAccessException e) {
                SWLog.tag("e").w(e,"update fail");
            }
        }
        String sqlSetValues = sb.toString();
        updateBaseSql.append(sqlSetValues);
        // The id is appended as a bare number. If no field is named _id, id stays 0 and the WHERE
        // matches only a row whose _id is 0.
        updateBaseSql.append(" WHERE "+ID_COLUMN+"="+id);

        String fullSql = updateBaseSql.toString();
        execSqlInternal(fullSql);
    }

    /**
     * Shared runner for single write statements. Each call opens the writable database, commits
     * only if execSQL returns, and closes the database; a SQLException is logged and swallowed, so
     * callers get no sign of failure.
     */
    protected final synchronized void execSqlInternal(String fullSql){
        SQLiteDatabase db=null;
        try {
            db=getWritableDatabase();
            db.beginTransaction();
            db.execSQL(fullSql);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            SWLog.tag("e").w(e,"execSQLInternalWithTransaction fail");
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    @Override
    public final synchronized void removeById(Object id){
        // Has the same effect as deleteById, but it uses a quoted literal instead of a bound
        // parameter and returns no count.
        deleteByColumn(ID_COLUMN,id);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * 初始化操作
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 打开可写数据库时开启外键约束并建表
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // All of this runs only on a writable connection; if getReadableDatabase had to fall back
        // to a read-only open, no table is created on it.
        if (!db.isReadOnly()) {
            // SQLite starts each new connection with foreign key enforcement off, so it is turned
            // on here before the table is created and for all later statements on this connection.
            db.execSQL("PRAGMA foreign_keys=ON;");
            createTable(db);//创建表
        }
    }

    /**
     * Schema changes are not migrated. Because the table is only created when missing, a field
     * added to the entity gets no column in an existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
