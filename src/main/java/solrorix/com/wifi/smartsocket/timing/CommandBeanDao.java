/*
 * Maps CommandBean objects to rows of the COMMAND_BEAN SQLite table for greenDAO: a Long _id
 * primary key plus fourteen nullable TEXT columns. createTable and dropTable manage the schema,
 * the two bindValues overloads copy an entity into an insert or update statement, and readKey and
 * the readEntity methods copy a cursor row back. Every step relies on one column order, fixed by
 * the ordinals in Properties: the ordinal is the cursor column counted from offset and, plus one,
 * the statement parameter index. After an insert, updateKeyAfterInsert writes the generated row id
 * back into the entity so that getKey and hasKey see it.
 */
package solrorix.com.wifi.smartsocket.timing;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;

/** 
 * DAO 的 Entity "CommandBean".
*/
public class CommandBeanDao extends AbstractDao<CommandBean, Long> {

    /**
     * Table name read by greenDAO's DaoConfig; it must stay equal to the quoted name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "COMMAND_BEAN";

    /**
     * 属性 数据库中的实体Bean对象
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which the bind and read methods below
         * hard-code, so adding or moving a property means renumbering all of them; only Id is
         * marked as primary key and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimerId = new Property(1, String.class, "timerId", false, "TIMER_ID");
        public final static Property H = new Property(2, String.class, "H", false, "H");
        public final static Property M = new Property(3, String.class, "M", false, "M");
        public final static Property Z = new Property(4, String.class, "Z", false, "Z");
        public final static Property SW = new Property(5, String.class, "SW", false, "SW");
        public final static Property Allow = new Property(6, String.class, "allow", false, "ALLOW");
        public final static Property Date1 = new Property(7, String.class, "date1", false, "DATE1");
        public final static Property Date2 = new Property(8, String.class, "date2", false, "DATE2");
        public final static Property Date3 = new Property(9, String.class, "date3", false, "DATE3");
        public final static Property Date4 = new Property(10, String.class, "date4", false, "DATE4");
        public final static Property Date5 = new Property(11, String.class, "date5", false, "DATE5");
        public final static Property Date6 = new Property(12, String.class, "date6", false, "DATE6");
        public final static Property Date7 = new Property(13, String.class, "date7", false, "DATE7");
        /**
         * Did has the last ordinal, 14, so it is bound at parameter 15 and read from cursor column
         * offset + 14.
         */
        public final static Property Did = new Property(14, String.class, "did", false, "DID");
    }

    public CommandBeanDao(DaoConfig config) {
        super(config);
    }

    public CommandBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建数据库表. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing ids that are not reused after
        // deletes; no other column has a NOT NULL constraint, which matches the null handling in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMAND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMER_ID\" TEXT," + // 1: timerId
                "\"H\" TEXT," + // 2: H
                "\"M\" TEXT," + // 3: M
                "\"Z\" TEXT," + // 4: Z
                "\"SW\" TEXT," + // 5: SW
                "\"ALLOW\" TEXT," + // 6: allow
                "\"DATE1\" TEXT," + // 7: date1
                "\"DATE2\" TEXT," + // 8: date2
                "\"DATE3\" TEXT," + // 9: date3
                "\"DATE4\" TEXT," + // 10: date4
                "\"DATE5\" TEXT," + // 11: date5
                "\"DATE6\" TEXT," + // 12: date6
                "\"DATE7\" TEXT," + // 13: date7
                "\"DID\" TEXT);"); // 14: did
    }

    /** 删除表. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does not throw; dropping the table
        // removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMAND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommandBean entity) {
        // Statements are reused, so earlier bindings are cleared first; any field skipped below
        // because it is null then stays unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns a new _id, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String timerId = entity.getTimerId();
        if (timerId != null) {
            // Parameter indexes are 1-based, one above the Properties ordinal: timerId has ordinal
            // 1 and binds at 2.
            stmt.bindString(2, timerId);
        }
 
        String H = entity.getH();
        if (H != null) {
            stmt.bindString(3, H);
        }
 
        String M = entity.getM();
        if (M != null) {
            stmt.bindString(4, M);
        }
 
        String Z = entity.getZ();
        if (Z != null) {
            stmt.bindString(5, Z);
        }
 
        String SW = entity.getSW();
        if (SW != null) {
            stmt.bindString(6, SW);
        }
 
        String allow = entity.getAllow();
        if (allow != null) {
            stmt.bindString(7, allow);
        }
 
        String date1 = entity.getDate1();
        if (date1 != null) {
            stmt.bindString(8, date1);
        }
 
        String date2 = entity.getDate2();
        if (date2 != null) {
            stmt.bindString(9, date2);
        }
 
        String date3 = entity.getDate3();
        if (date3 != null) {
            stmt.bindString(10, date3);
        }
 
        String date4 = entity.getDate4();
        if (date4 != null) {
            stmt.bindString(11, date4);
        }
 
        String date5 = entity.getDate5();
        if (date5 != null) {
            stmt.bindString(12, date5);
        }
 
        String date6 = entity.getDate6();
        if (date6 != null) {
            stmt.bindString(13, date6);
        }
 
        String date7 = entity.getDate7();
        if (date7 != null) {
            stmt.bindString(14, date7);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(15, did);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommandBean entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement;
        // both must keep the same index order, or one write path would store values in shifted
        // columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String timerId = entity.getTimerId();
        if (timerId != null) {
            stmt.bindString(2, timerId);
        }
 
        String H = entity.getH();
        if (H != null) {
            stmt.bindString(3, H);
        }
 
        String M = entity.getM();
        if (M != null) {
            stmt.bindString(4, M);
        }
 
        String Z = entity.getZ();
        if (Z != null) {
            stmt.bindString(5, Z);
        }
 
        String SW = entity.getSW();
        if (SW != null) {
            stmt.bindString(6, SW);
        }
 
        String allow = entity.getAllow();
        if (allow != null) {
            stmt.bindString(7, allow);
        }
 
        String date1 = entity.getDate1();
        if (date1 != null) {
            stmt.bindString(8, date1);
        }
 
        String date2 = entity.getDate2();
        if (date2 != null) {
            stmt.bindString(9, date2);
        }
 
        String date3 = entity.getDate3();
        if (date3 != null) {
            stmt.bindString(10, date3);
        }
 
        String date4 = entity.getDate4();
        if (date4 != null) {
            stmt.bindString(11, date4);
        }
 
        String date5 = entity.getDate5();
        if (date5 != null) {
            stmt.bindString(12, date5);
        }
 
        String date6 = entity.getDate6();
        if (date6 != null) {
            stmt.bindString(13, date6);
        }
 
        String date7 = entity.getDate7();
        if (date7 != null) {
            stmt.bindString(14, date7);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(15, did);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, nonzero when the row also
        // carries other columns; isNull is checked because getLong returns 0 for a NULL column,
        // which would look like a real key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommandBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 to 14; a NULL column becomes a null field rather
        // than an empty string or zero.
        CommandBean entity = new CommandBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // H
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // M
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Z
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // SW
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // allow
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // date1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // date2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // date3
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // date4
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // date5
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // date6
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // date7
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // did
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommandBean entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included, so a refreshed
        // entity matches the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setH(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setM(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZ(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSW(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAllow(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDate2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate3(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDate4(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDate6(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDate7(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommandBean entity, long rowId) {
        // rowId is the SQLite row id returned by the insert; because _id is an INTEGER PRIMARY KEY
        // it is the key itself, e.g. the first insert into a freshly created table gives 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommandBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommandBean entity) {
        // This dereferences entity directly, so callers must pass a non-null entity; an entity
        // that has not been inserted yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows from this entity and refresh it through the
        // in-place readEntity.
        return true;
    }
    
}
