package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.config.ExtConstants;
import com.melvenix.android.config.MelvenixApplication;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The store of known persons (colleagues, external contacts, public accounts), in the contact table
 * of its own SQLite database. Persons are found by person id, by wbUserId or by open id (oid).
 */
public class PersonDao {

    private static final String DB_NAME = "yzj_contact.db";
    private static final int DB_VERSION = 1;
    /** The most ids bound in one IN query, below SQLite's default limit of 999 variables. */
    private static final int MAX_IN_ARGS = 500;
    private static PersonDao instance;

    private final SQLiteOpenHelper helper;
    private final Context context;

    /**
     * The contact table and its columns.
     */
    public enum ContactTable {
        TABLE;

        public static final String NAME = "PersonCacheItem";
        static final String[] COLUMNS = {"personId", "wbUserId", "oid", "name", "pinyin", "photoUrl", "photoId",
                "defaultPhone", "department", "jobTitle", "company_name", "hasOpened", "subscribe", "reply", "manager",
                "canUnsubscribe", "status", "gender", "i18nNames", "note", "menu", "workStatus", "workStatusJson",
                "isContactFriend", "lastUseTime", "contactTime"};

        public String getSQL() {
            return "CREATE TABLE IF NOT EXISTS " + NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT UNIQUE,"
                    + " wbUserId TEXT, oid TEXT,"
                    + " name TEXT, pinyin TEXT, photoUrl TEXT, photoId TEXT, defaultPhone TEXT, department TEXT,"
                    + " jobTitle TEXT, company_name TEXT, hasOpened INTEGER, subscribe INTEGER, reply INTEGER,"
                    + " manager INTEGER, canUnsubscribe INTEGER, status INTEGER, gender INTEGER, i18nNames TEXT,"
                    + " note TEXT, menu TEXT, workStatus TEXT, workStatusJson TEXT, isContactFriend INTEGER,"
                    + " lastUseTime TEXT, contactTime TEXT, sortLetterSort TEXT, sychFlag INTEGER DEFAULT 1)";
        }
    }

    private static final String[] INDEXES = {
            "CREATE INDEX IF NOT EXISTS idx_contact_wbUserId ON " + ContactTable.NAME + " (wbUserId)",
            "CREATE INDEX IF NOT EXISTS idx_contact_oid ON " + ContactTable.NAME + " (oid)"};

    public static void createIndexes(com.tencent.wcdb.database.SQLiteDatabase db) {
        for (String sql : INDEXES) {
            db.execSQL(sql);
        }
    }

    private PersonDao(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, null, null, DB_VERSION, null) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(ContactTable.TABLE.getSQL());
                for (String sql : INDEXES) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The store of the running application (a new application, as in each Robolectric test,
     * opens its own).
     */
    public static synchronized PersonDao getInstance() {
        if (instance == null || instance.context != MelvenixApplication.getContext()) {
            instance = new PersonDao(MelvenixApplication.getContext());
        }
        return instance;
    }

    public com.tencent.wcdb.Cursor rawQuery(String sql, String[] args) {
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    // --- writing

    private static ContentValues toValues(PersonDetail p) {
        ContentValues v = new ContentValues();
        v.put("personId", p.id);
        v.put("wbUserId", p.wbUserId);
        v.put("oid", p.oid);
        v.put("name", p.name);
        v.put("pinyin", p.pinyin);
        v.put("photoUrl", p.photoUrl);
        v.put("photoId", p.photoId);
        v.put("defaultPhone", p.defaultPhone);
        v.put("department", p.department);
        v.put("jobTitle", p.jobTitle);
        v.put("company_name", p.company_name);
        v.put("hasOpened", p.hasOpened);
        v.put("subscribe", p.subscribe);
        v.put("reply", p.reply);
        v.put("manager", p.manager);
        v.put("canUnsubscribe", p.canUnsubscribe);
        v.put("status", p.status);
        v.put("gender", p.gender);
        v.put("i18nNames", p.i18nNames);
        v.put("note", p.note);
        v.put("menu", p.menuStr);
        v.put("workStatus", p.workStatus);
        v.put("workStatusJson", p.workStatusJson);
        v.put("isContactFriend", p.isContactFriend ? 1 : 0);
        if (p.lastUseTime != null) {
            v.put("lastUseTime", p.lastUseTime);
        }
        return v;
    }

    /**
     * Inserts the person or updates the stored one (its last-use and contact times are kept).
     */
    public void savePersonDetail(PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = toValues(person);
        if (db.update(ContactTable.NAME, values, "personId = ?", new String[]{person.id}) == 0) {
            db.insert(ContactTable.NAME, null, values);
        }
    }

    public void updatePersonDetail(PersonDetail person) {
        savePersonDetail(person);
    }

    /**
     * Saves the person; with onlyIfAbsent an already stored person is left as it is.
     */
    public void savePerson(PersonDetail person, boolean onlyIfAbsent) {
        if (onlyIfAbsent && person != null && getPersonDetail(person.id) != null) {
            return;
        }
        savePersonDetail(person);
    }

    public void savePersons(List<PersonDetail> persons, boolean replace, boolean inTransaction) {
        if (persons == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PersonDetail p : persons) {
                savePerson(p, !replace);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves the members of a group.
     */
    public void savePersons(List<PersonDetail> persons, Group group) {
        savePersons(persons, true, true);
    }

    public void updateRecentTime(String personId, String time) {
        ContentValues values = new ContentValues();
        values.put("lastUseTime", time);
        helper.getWritableDatabase().update(ContactTable.NAME, values, "personId = ?", new String[]{personId});
    }

    public void updateContactTime(String personId, String time) {
        ContentValues values = new ContentValues();
        values.put("contactTime", time);
        helper.getWritableDatabase().update(ContactTable.NAME, values, "personId = ?", new String[]{personId});
    }

    // --- reading

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int num(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    /**
     * The person of the cursor's current row; columns the cursor lacks stay empty.
     */
    public PersonDetail parsePerson(Cursor c) {
        return fromCursor(c);
    }

    private static PersonDetail fromCursor(Cursor c) {
        PersonDetail p = new PersonDetail();
        p.id = str(c, "personId");
        p.wbUserId = str(c, "wbUserId");
        p.oid = str(c, "oid");
        p.name = str(c, "name");
        p.pinyin = str(c, "pinyin");
        p.pinyins = p.pinyin == null ? null : p.pinyin.split(" ");
        p.photoUrl = str(c, "photoUrl");
        p.photoId = str(c, "photoId");
        p.defaultPhone = str(c, "defaultPhone");
        p.department = str(c, "department");
        p.jobTitle = str(c, "jobTitle");
        p.company_name = str(c, "company_name");
        p.hasOpened = num(c, "hasOpened");
        p.subscribe = num(c, "subscribe");
        p.reply = num(c, "reply");
        p.manager = num(c, "manager");
        p.canUnsubscribe = num(c, "canUnsubscribe");
        p.status = num(c, "status");
        p.gender = num(c, "gender");
        p.i18nNames = str(c, "i18nNames");
        p.note = str(c, "note");
        p.menuStr = str(c, "menu");
        p.workStatus = str(c, "workStatus");
        p.workStatusJson = str(c, "workStatusJson");
        p.isContactFriend = num(c, "isContactFriend") == 1;
        p.lastUseTime = str(c, "lastUseTime");
        return p;
    }

    private List<PersonDetail> query(String selection, String[] args) {
        List<PersonDetail> result = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(ContactTable.NAME, null, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private List<PersonDetail> queryIn(String column, List<String> ids) {
        List<PersonDetail> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        List<String> unique = new ArrayList<>(new LinkedHashSet<>(ids));
        for (int start = 0; start < unique.size(); start += MAX_IN_ARGS) {
            List<String> chunk = unique.subList(start, Math.min(start + MAX_IN_ARGS, unique.size()));
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < chunk.size(); i++) {
                marks.append(i == 0 ? "?" : ",?");
            }
            result.addAll(query(column + " IN (" + marks + ")", chunk.toArray(new String[0])));
        }
        return result;
    }

    public PersonDetail getPersonDetail(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        List<PersonDetail> list = query("personId = ?", new String[]{personId});
        return list.isEmpty() ? null : list.get(0);
    }

    public PersonDetail getPerson(String personId) {
        return getPersonDetail(personId);
    }

    /**
     * With withExt, an external contact stored under the id with the external suffix is found
     * too.
     */
    public PersonDetail getPerson(String personId, boolean withExt) {
        PersonDetail person = getPersonDetail(personId);
        if (person == null && withExt && personId != null && !personId.endsWith(ExtConstants.extSuffix)) {
            person = getPersonDetail(personId + ExtConstants.extSuffix);
        }
        return person;
    }

    public PersonDetail getPersonById(String personId) {
        return getPersonDetail(personId);
    }

    public PersonDetail getPersonByCode(String personCode) {
        return getPersonDetail(personCode);
    }

    public PersonDetail findPerson(String personId) {
        return getPersonDetail(personId);
    }

    public PersonDetail findPersonDetail(String personId) {
        return getPersonDetail(personId);
    }

    public PersonDetail queryPersonById(String personId) {
        return getPersonDetail(personId);
    }

    public List<PersonDetail> queryPersonsByIds(List<String> personIds) {
        return queryIn("personId", personIds);
    }

    /**
     * The persons of the ids (wbUserIds when byWbUserId, else person ids).
     */
    public List<PersonDetail> queryPersons(List<String> ids, String groupId, boolean byWbUserId) {
        return queryIn(byWbUserId ? "wbUserId" : "personId", ids);
    }

    public List<PersonDetail> findByIds(List<String> wbUserIds, boolean byWbUserId) {
        return queryIn(byWbUserId ? "wbUserId" : "personId", wbUserIds);
    }

    public List<PersonDetail> findPersons(List<String> wbUserIds, boolean withExt, boolean byWbUserId) {
        return findByIds(wbUserIds, byWbUserId);
    }

    public List<PersonDetail> getPersonsByWbUserIds(List<String> wbUserIds, boolean withExt, boolean byWbUserId) {
        return findPersons(wbUserIds, withExt, byWbUserId);
    }

    public List<PersonDetail> findByOpenIds(List<String> openIds) {
        return queryIn("oid", openIds);
    }

    /**
     * The stored members of the group, by person id.
     */
    public HashMap<String, PersonDetail> getGroupPersons(Group group) {
        HashMap<String, PersonDetail> map = new HashMap<>();
        if (group != null) {
            for (PersonDetail p : queryPersonsByIds(group.paticipantIds)) {
                map.put(p.id, p);
            }
        }
        return map;
    }

    /**
     * The external members of the group, by person id.
     */
    public Map<String, PersonDetail> getExtPersonMap(Group group) {
        Map<String, PersonDetail> map = new HashMap<>();
        for (PersonDetail p : getGroupPersons(group).values()) {
            if (p.isExtPerson()) {
                map.put(p.id, p);
            }
        }
        return map;
    }

    /**
     * The person stored in the row with the number (the row id).
     */
    public PersonDetail getPersonByNumericId(int rowId) {
        List<PersonDetail> list = query("rowid = ?", new String[]{String.valueOf(rowId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * True when some stored person (public account) has the subscribe state.
     */
    public boolean hasSubscribeState(int subscribe) {
        return !query("subscribe = ?", new String[]{String.valueOf(subscribe)}).isEmpty();
    }

    /**
     * Up to limit persons with a phone number, most recently used first.
     */
    public List<PersonDetail> getMobTelPersons(int limit) {
        List<PersonDetail> result = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(ContactTable.NAME, null,
                "defaultPhone IS NOT NULL AND defaultPhone != ''", null, null, null, "lastUseTime DESC",
                String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * True when at least count persons are stored.
     */
    public boolean isCountReached(int count) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + ContactTable.NAME, null);
        try {
            return c.moveToFirst() && c.getInt(0) >= count;
        } finally {
            c.close();
        }
    }
}
