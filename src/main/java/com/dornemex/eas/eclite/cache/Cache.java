/*
 * Static facade over the app's local storage for chat messages, contacts and settings. Message
 * batches go to MsgCacheItem and their history range to HistoryMsgDao inside one database
 * transaction. Person lists come from raw SQL over PersonCacheItem, keeping only the first row for
 * each value of the helper's order column. A shared LruCache holds PersonDetail objects, and
 * updatePerson evicts an entry before saving it. Per-user settings live in UserConfigStore under
 * the current user key, the last login name in the app-wide AppConfigStore, and group lookups go
 * to GroupCacheItem.
 */
package com.dornemex.eas.eclite.cache;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.HistoryMsgDao;
import com.melvenix.android.dao.MsgDbManager;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.config.store.AppConfigStore;
import com.dornemex.emp.config.store.UserConfigStore;
import com.dornemex.emp.config.store.UserContext;
import android.util.LruCache;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.history.model.MsgListWrapper;
import com.galvonex.logsdk.AppLog;
import com.galvonex.storage.db.PersonQueryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class Cache {

	/**
	 * Captured once at class load; every per-user setting below reads its user key from this
	 * singleton at call time.
	 */
	private static UserContext userConfig = UserContext.getInstance();
	/**
	 * Holds up to 2000 entries, since android.util.LruCache counts entries unless sizeOf is
	 * overridden; the methods that use it recreate it with capacity 20 if it is ever null.
	 */
	private static LruCache<String, PersonDetail> personDetailCache;
	static {
		if (null == personDetailCache)
			personDetailCache = new LruCache(2000);

	}

	public static List<Group> getGroups(boolean showtinkerlayer, int maxNum,
			String regex) {
		return GroupCacheItem.loadGroupsHasLimit(showtinkerlayer, maxNum, regex);
	}

	/**
	 * 最新接口返回时历史消息放这个接口
	 *
	 * @param groupId
	 * @param msg
	 * @param needSendNotification
	 */
	public static void saveMessage(String groupId, RecMessageItem msg,
			boolean needSendNotification) {

		MsgCacheItem.insertOrUpdate(groupId, msg, needSendNotification);

		if ("XT-10001".equals(msg.fromUserId)) {
			TodoMsgStatusCacheItem.insertOrUpdate(groupId, msg, true);
		}

	}

	/**
	 * 缓存群聊会话
	 *
	 * @param groupId
	 * @param currentUserId
	 * @param msg
	 */
	public static void saveMessageToHelper(String groupId,
			String currentUserId, RecMessageItem msg) {
		// A null message or an empty current user id makes this a no-op.
		if (null == msg || TextUtils.isEmpty(currentUserId))
			return;

		// The helper version is 3 when a group id is given and 0 otherwise.
		int msgVersion = 0;
		if (!TextUtils.isEmpty(groupId)) {
			msgVersion = 3;
		}
		XTMessageDataHelper helper = new XTMessageDataHelper(
				MelvenixApplication.getContext(), msgVersion, groupId);
		helper.updateLastMessage(currentUserId, msg);

	}

	public static void cacheMessages(String groupId, String history_type,
			String moreId, List<RecMessageItem> msgs) {
		AppLog.debugReportQuiet("yzj-im",
				"Cache cacheMessages start, thread name = "
						+ Thread.currentThread().getName());
		// Each message and the history range are written inside one transaction, so any exception
		// leaves it unmarked as successful and endTransaction rolls it back instead of committing.
		SQLiteDatabase db = MsgDbManager.getDatabase(groupId, true);
		db.beginTransaction();
		try {
			for (RecMessageItem msg : msgs) {
				cacheMessage(groupId, msg);
			}

			MsgListWrapper helper;
			// The history type decides how moreId bounds the saved range: "new" passes it as the
			// third argument, "middle" passes no bound, and "old" passes it as the fourth argument
			// only when it is non-empty. Any other type saves no range but still commits the
			// messages.
			if ("new".equals(history_type)) {
				helper = new MsgListWrapper(msgs, groupId);
				HistoryMsgDao.save(db, helper, moreId, null);
			} else if ("middle".equals(history_type)) {
				helper = new MsgListWrapper(msgs, groupId);
				HistoryMsgDao.save(db, helper, null, null);
			} else if ("old".equals(history_type)) {
				if (!TextUtils.isEmpty(moreId)) {
					helper = new MsgListWrapper(msgs, groupId);
					HistoryMsgDao.save(db, helper, null, moreId);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.writeCategory("yzj-im", "Cache cacheMessages, db write exception: " + e.getMessage());
		} finally {
			db.endTransaction();
		}
		AppLog.debugReportQuiet("yzj-im", "Cache cacheMessages end");
	}

	public static void setGroupLastFetchTime(String groupId, String lastTime) {
		// Stored per group id, with the group id as the key scope; getGroupLastFetchTime reads the
		// same pair.
		UserConfigStore.getInstance()
				.putString(groupId,
						"group_last_fetch_time", lastTime);
	}

	public static boolean isShowNavorgPersonCount() {
		return UserConfigStore.getInstance()
				.getBoolean(userConfig.getUserKey(), "isShowNavorgPersonCount", false);
	}

	public static boolean isXtSubscribed() {
		return PersonDao.getInstance().hasSubscribeState(2);
	}

	public static String getLastUpdatePersonInfoUpdateTime() {
		return UserConfigStore.getInstance().getString(userConfig.getUserKey(),
				"last_update_person_info_updatetime");
	}

	public static void clearGroupLastFetchTime() {
		// Writes an empty string under the current user key rather than under a group id.
		UserConfigStore.getInstance().putString(UserContext.getInstance().getUserKey(), "group_last_fetch_time", "");
	}

	/**
	 * 查询人员缓存表中符合条件的人员，排除外部人员、XT 账号和自己
	 */
	public static List<PersonDetail> getAllColleagues() {
		List<PersonDetail> persons = new LinkedList<PersonDetail>();
		Set<Integer> orderSet = new HashSet<Integer>();
		String sortTag = "*";
		com.tencent.wcdb.Cursor cursor = null;
		try {
			// The bit tests keep rows whose status has bits 0 and 2 both set: status 5 (binary
			// 101) passes, status 1 fails. In LIKE, '_' matches any single character, so 'XT_%'
			// also excludes ids such as "XT-10000". Rows come sorted by name, so the
			// alphabetically first row wins each order value.
			String sql = "SELECT p.* FROM PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and ((p.status)&1)==1 and ((p.status>>2)&1)==1 and p.sychFlag=1 ORDER BY p.name";

			cursor = PersonQueryHelper.getInstance().rawQuery(sql, null); // 从数据库获得全部人员数据
			int order = cursor.getColumnIndex(PersonQueryHelper.getInstance().getOrderColumn());
			while (cursor.moveToNext()) {
				int o = cursor.getInt(order);
				String personId = cursor.getString(cursor
						.getColumnIndex("personId"));
				if ("XT-10000".equals(personId)) {
					continue;
				}
				if (personId.equals(Me.get().id)) {
					continue;
				}

				// The order value is recorded only after a row passes every check, so a skipped
				// row never blocks a later row with the same value.
				if (orderSet.contains(o)) { // 同一排序值只取一次
					continue;
				}

				PersonDetail person = PersonDao.getInstance().parsePerson(
						cursor);
				// Each returned colleague is tagged with identity "2" and the sort tag "*".
				person.identity_postion = "2";
				person.stort = sortTag;
				orderSet.add(o);

				persons.add(person);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) { // 查看是否要关闭游标cursor
				cursor.close();
			}
		}
		return persons;
	}

	public static String getLastCameraImgFileName() {
		return UserConfigStore.getInstance().getString(userConfig.getUserKey(),
				"last_camera_imgfilename");
	}

	public static String getLastLoginUserName() {
		return AppConfigStore
				.getInstance().getString("last_login_user_name");
	}

	public static String getQuickSendImg() {
		return UserConfigStore.getInstance().getString(userConfig.getUserKey(),
				"quick_send_img");
	}

	public static boolean isUseHeadphone() {
		// Defaults to false when nothing is stored, as do the other boolean settings except
		// enable_join_dept, which defaults to true.
		return UserConfigStore.getInstance()
				.getBoolean(userConfig.getUserKey(), "use_headphone", false);
	}

	public static boolean isEnableJoinDept() {
		return UserConfigStore.getInstance()
				.getBoolean(userConfig.getUserKey(), "enable_join_dept", true);
	}

	public static boolean isEnableAllowNotAdminInvited() {
		return UserConfigStore.getInstance().getBoolean(userConfig.getUserKey(),
				"enable_allow_not_admin_invited", false);
	}

	public static void cacheMessage(String groupId, RecMessageItem msg) {
		// Always asks saveMessage to send a notification.
		Cache.saveMessage(groupId, msg, true);
	}

	public static void deleteMessage(String groupId, RecMessageItem msg) {
		AppLog.debugReportQuiet("yzj-im",
				"Cache deleteMessage start, thread name = "
						+ Thread.currentThread().getName());
		MsgCacheItem.delete(groupId, msg);
		AppLog.debugReportQuiet("yzj-im", "Cache deleteMessage end");
	}

	public static void setLastUpdatePersonInfoTime(long lastTime) {
		// Stored as a decimal string under "last_update_person_info_time", a different key from
		// the "last_update_person_info_updatetime" string that the UpdateTime getter and setter
		// use.
		UserConfigStore.getInstance().putString(userConfig.getUserKey(),
				"last_update_person_info_time", lastTime+"");
	}

	public static PersonDetail getPersonById(String personId) {
		return PersonDao.getInstance().getPersonById(personId);

	}

	public static PersonDetail getPersonByCode(String personCode) {
		return PersonDao.getInstance().getPersonByCode(personCode);
	}

	public static List<PersonDetail> getRecentPersons(boolean needByOtherMobTel) {
		return getRecentPersonsList(needByOtherMobTel, true);
	}

	public static void setShowNavorgPersonCount(boolean isShow) {
		UserConfigStore.getInstance().putBoolean(userConfig.getUserKey(),
				"isShowNavorgPersonCount", isShow);
	}

	public static void setEnableAllowNotAdminInvited(boolean isEnableAdd) {
		UserConfigStore.getInstance().putBoolean(userConfig.getUserKey(),
				"enable_allow_not_admin_invited", isEnableAdd);
	}

	public static void setEnableJoinDept(boolean isEnableJoinsDept) {
		UserConfigStore.getInstance().putBoolean(userConfig.getUserKey(), "enable_join_dept",
				isEnableJoinsDept);
	}

	public static List<PersonDetail> mergePersons(List<PersonDetail> persons1,
			List<PersonDetail> persons2) {
		// Starts with a copy of every entry of persons1 and then appends entries of persons2 by
		// wbUserId. A persons2 entry with an empty wbUserId is dropped. One whose wbUserId matches
		// any non-empty persons1 wbUserId is also dropped. Example: persons1 ids {a, b} and
		// persons2 ids {b, c, ""} give a, b, c.
		List<PersonDetail> retPersons = new ArrayList<PersonDetail>();
		retPersons.addAll(persons1);
		for (PersonDetail person2 : persons2) {
			if (StringUtils2.isNullOrEmpty(person2.wbUserId))
				continue;
			// True means no match has been found yet; a match sets it false and keeps person2 out.
			boolean isContain = true;
			for (PersonDetail person1 : persons1) {
				if (!StringUtils2.isNullOrEmpty(person1.wbUserId)) {
					if (person2.wbUserId.equals(person1.wbUserId)) {
						isContain = false;
						break;
					}
				}
			}
			if (isContain) {
				retPersons.add(person2);
			}
		}
		return retPersons;
	}

	public static List<PersonDetail> getSubscribeAccounts(int subscribe) {

		List<PersonDetail> persons = new LinkedList<PersonDetail>();
		Set<Integer> orderSet = new HashSet<Integer>();
		com.tencent.wcdb.Cursor cursor = null;
		try {
			// With subscribe 1 the filter becomes "subscribe = 1 and canUnsubscribe = 1". Any
			// other value gives "subscribe = ? or canUnsubscribe = 0", so subscribe 0 returns rows
			// with subscribe 0 plus any row that cannot be unsubscribed.
			String canUnsubscribeOrTag = " or canUnsubscribe = 0 ";
			if (subscribe == 1) {
				canUnsubscribeOrTag = " and canUnsubscribe = 1 ";
			}
			String sql1 = "SELECT * FROM PersonCacheItem where personId like 'XT-%' and (subscribe = ? "
					+ canUnsubscribeOrTag + ") ORDER BY name";
			cursor = PersonQueryHelper.getInstance().rawQuery(
					sql1,
					new String[] { subscribe + "" });//参数为某个账号的订阅状态，根据这这个状态来获得数据
			String column = PersonQueryHelper.getInstance().getOrderColumn();
			int order = cursor.getColumnIndex(column);
			while (cursor.moveToNext()) {
				int o = cursor.getInt(order);//得到order值

				String personId = cursor.getString(cursor
						.getColumnIndex("personId"));
				if (personId.equals(Me.get().id)) {
					continue;
				}
				if (orderSet.contains(o)) {
					continue;
				}

				// Built column by column rather than through parsePerson, so only these fields are
				// filled.
				PersonDetail person = new PersonDetail();

				person.id = (cursor.getString(cursor.getColumnIndex("personId")));
				person.name = (cursor.getString(cursor.getColumnIndex("name")));
				person.photoUrl = (cursor.getString(cursor.getColumnIndex("photoUrl")));
				person.photoId = (cursor.getString(cursor.getColumnIndex("photoId")));
				person.hasOpened = ((cursor.getInt(cursor.getColumnIndex("hasOpened"))));
				person.subscribe = ((cursor.getInt(cursor.getColumnIndex("subscribe"))));
				person.reply = ((cursor.getInt(cursor.getColumnIndex("reply"))));
				person.manager = ((cursor.getInt(cursor.getColumnIndex("manager"))));
				person.i18nNames = (cursor.getString(cursor.getColumnIndex("i18nNames")));//国际化名称
				person.canUnsubscribe = (cursor.getInt(cursor.getColumnIndex("canUnsubscribe")));
				person.note = (cursor.getString(cursor.getColumnIndex("note")));
				person.menuStr = (cursor.getString(cursor.getColumnIndex("menu")));
				// The menu column holds a JSON array of menu objects. A parse failure is
				// swallowed, keeping the items parsed before the failing element and still
				// returning the account.
				try {

					if (null != person.menuStr && !"".equals(person.menuStr)) {
						JSONArray menuArray = new JSONArray(person.menuStr);
						for (int i = 0; i < menuArray.length(); i++) {
							person.menu.add(XtMenu.parse(menuArray
									.getJSONObject(i)));
						}
					}

				} catch (Exception e) {
					
				}

				orderSet.add(o);

				persons.add(person);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return persons;
	}

	public static PersonDetail getPersonDetailCached(int personId) {
		if (personDetailCache == null)
			personDetailCache = new LruCache(20);

		// Lookups use the decimal form of the numeric id, while a database hit is stored under
		// person.id.
		String key = String.valueOf(personId);
		PersonDetail person = personDetailCache.get(key);
		if (person == null) {
			person = PersonDao.getInstance().getPersonByNumericId(
					personId);// 缓存未命中时从数据库获取
			if (person != null)
				personDetailCache.put(person.id, person);
		}
		// Normalizes pinyin for callers: null becomes "", and pinyins is split on single spaces,
		// so "zhang san" gives ["zhang", "san"] and "" gives [""].
		if (person != null) {
			if (person.pinyin == null)
				person.pinyin = "";
			if (person.pinyins == null) {
				person.pinyins = person.pinyin.split(" ");
			}
		}
		return person;
	}

	public static void setCacheT9DataVersion(int version) {
		UserConfigStore.getInstance().putInt(userConfig.getUserKey(),
				"cache_t9_data_version",version);
	}

	public static void setLastLoginUserName(String userName) {
		AppConfigStore
				.getInstance().putString("last_login_user_name", userName);
	}

	public static void setLastUpdatePersonInfoUpdateTime(String updateTime) {
		UserConfigStore.getInstance()
				.putString(userConfig.getUserKey(),
						"last_update_person_info_updatetime", updateTime);
	}

	public static List<PersonDetail> getContactsBySource(String source) {

		return getPersonsBySource(source, true);
	}

	public static String getGroupLastFetchTime(String groupId) {
		return UserConfigStore.getInstance().getString(groupId,
				"group_last_fetch_time");
	}

	public static Group loadGroup(String groupId) {
		return GroupCacheItem.loadGroup(groupId, "");
	}

	public static PersonDetail getPersonDetailByAnyId(String personId) {
		PersonDetail userDetail = null;
		// personId must be non-null. When it ends with the external suffix, every occurrence of
		// the suffix is removed before the id lookup. If no person is found, the lookup is retried
		// by code with the unchanged personId.
		if (personId.endsWith(ServerConfig.extSuffix)) {
			// 带有外部人员后缀时，去掉后缀再按 id 查询
			userDetail = Cache.getPersonById(personId.replace(ServerConfig.extSuffix, ""));
		} else {
			userDetail = Cache.getPersonById(personId);
		}
		if (userDetail == null) {
			userDetail = Cache.getPersonByCode(personId);
		}
		return userDetail;
	}

	public static String getSingleGroupId(String personId) {
		return GroupCacheItem.getSingleGroupId(personId);
	}

	public static Group loadGroupByName(String groupName) {
		return GroupCacheItem.loadGroup("", groupName);
	}

	public static void refreshGroupLastFetchTime(String groupId) {
		Cache.setGroupLastFetchTime(UserContext.getInstance()
				.getUserKey(), groupId);
		TextUtils.isEmpty(DefaultLogo.getLogoUrl());
	}

	public static void setLastCameraImgFileName(String fileName) {
		UserConfigStore.getInstance().putString(userConfig.getUserKey(),
				"last_camera_imgfilename", fileName);
	}

	public static List<PersonDetail> getGroupParticipants(String groupId) {
		// Returns null for a blank group id, an unknown group or a group without a participant
		// list. Null entries are dropped, and the returned list holds the group's own participant
		// objects, which are changed in place.
		if (!StringUtils2.isBlank(groupId)) {
			Group group = loadGroup(groupId);
			if (group == null || group.paticipant == null)
				return null;
			List<PersonDetail> participants = new ArrayList<PersonDetail>();
			for (int i = 0; i < group.paticipant.size(); i++) {
				PersonDetail e = group.paticipant.get(i);
				if (e != null) {
					String editedPersonId = e.id;
					if (e.isExtPerson() && !e.isExtFriend()) {
						// 外部人员缺少 wbUserId 时，用去掉外部后缀的 id 填充
						if(TextUtils.isEmpty(e.wbUserId)){
							// Cuts at the last occurrence of the suffix, so "abc" followed by the
							// suffix yields "abc".
							e.wbUserId = editedPersonId.substring(0,
									editedPersonId.lastIndexOf(ServerConfig.extSuffix));
						}
					}
					e.isShowInSelectViewBottm = false;// 底部选择列表不可见
					participants.add(e);
				}
			}
			return participants;
		}
		return null;
	}

	public static void updatePerson(PersonDetail person) {
		if (person == null)
			return;

		if (personDetailCache == null)
			personDetailCache = new LruCache(20);
		// Evicting before the save makes the next getPersonDetailCached call reload the stored
		// person instead of returning a stale copy.
		personDetailCache.remove(person.id);
		PersonDao.getInstance().savePerson(person, false);
	}

	/**
	 * 最近使用的人员，可合并手机联系人，按最近使用时间倒序
	 */
	public static List<PersonDetail> getRecentPersonsList(
			boolean needOtherMobTel, boolean needMe) {
		List<PersonDetail> ref_personDetailList = new ArrayList<PersonDetail>();
		Set<Integer> orderSet = new HashSet<Integer>();
		com.tencent.wcdb.Cursor cursor = null;
		try {
			// Takes at most the 50 most recently used synchronized contacts that have a use time.
			// The order-column dedupe runs before the self check, but a value is recorded only for
			// rows actually kept.
			String sql = "SELECT DISTINCT p.* FROM PersonCacheItem p where p.personId not like 'XT_%' and ((p.status)&1)==1 and p.sychFlag=1 and p.lastUseTime is not null ORDER BY p.lastUseTime DESC limit 50";
			cursor = PersonQueryHelper.getInstance().rawQuery(sql, null);

			String orderString = PersonQueryHelper.getInstance().getOrderColumn();
			int order = cursor.getColumnIndex(orderString);// 取出排序字段
			while (cursor.moveToNext()) {
				int o = cursor.getInt(order);
				String personId = cursor.getString(cursor
						.getColumnIndex("personId"));
				if (orderSet.contains(o)) // 如果已经有了，排序号，跳过
					continue;
				if (!needMe && TextUtils.equals(Me.get().id, personId))
					continue;
				if ("XT-10000".equals(personId)) {
					continue;
				}

				PersonDetail personDetail = PersonDao.getInstance().parsePerson(
						cursor);
				orderSet.add(o);
				ref_personDetailList.add(personDetail);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		List<PersonDetail> mobTelPersonDetailList = new ArrayList<PersonDetail>();

		// Up to 50 phone-contact persons are added only when requested and an application context
		// exists.
		if (needOtherMobTel && (MelvenixApplication.getContext() != null)) {
			List<PersonDetail> personDetailList = PersonDao.getInstance().getMobTelPersons(50);
			if (personDetailList != null) {
				mobTelPersonDetailList.addAll(personDetailList);
			}
		}
		// Merging keeps the database rows first and appends phone contacts whose wbUserId is not
		// already present; the sort then puts the most recent lastUseTime first.
		List<PersonDetail> personDetailList = mergePersons(ref_personDetailList,
				mobTelPersonDetailList);
		if (personDetailList != null && personDetailList.size() > 0) {
			Collections.sort(personDetailList, new Comparator<PersonDetail>() {
				@Override
				public int compare(PersonDetail lh, PersonDetail rh) {
					return rh.lastUseTime.compareTo(lh.lastUseTime);
				}
			});
		}
		return personDetailList;
	}

	public static List<PersonDetail> getPersonsBySource(String source,
			boolean isContainsMe) {
		List<PersonDetail> persons = new LinkedList<PersonDetail>();
		Set<Integer> orderSet = new HashSet<Integer>();
		com.tencent.wcdb.Cursor cursor = null;
		try {
			// AND binds tighter than OR, so the query returns the "XT-10000" row plus every
			// synchronized non-external, non-XT person with status bit 0 set, ordered by sort
			// letter and then pinyin.
			String sql1 = "SELECT * FROM PersonCacheItem where personId = 'XT-10000' or ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY sortLetterSort ASC,pinyin ASC";

			cursor = PersonQueryHelper.getInstance().rawQuery(sql1, null);
			String column = PersonQueryHelper.getInstance().getOrderColumn();
			int order = cursor.getColumnIndex(column);// 取出排序字段
			while (cursor.moveToNext()) {
				int o = cursor.getInt(order);

				String personId = cursor.getString(cursor
						.getColumnIndex("personId"));

				if (orderSet.contains(o)) { // 选择重复的排序，跳过
					continue;
				}
				if (!isContainsMe) { // 不包含自己时跳过自己
					if (Me.get().id.equals(personId)) {
						continue;
					}
				}

				// Only the sources "contact_main" and "contact_select" return anything; any other
				// source skips every row and gives an empty list. "contact_select" additionally
				// drops "XT-10000", which "contact_main" keeps.
				if (((!"contact_main".equals(source)) && !("contact_select"
						.equals(source)))
						|| ("contact_select".equals(source) && "XT-10000"
								.equals(personId))) {
					continue;
				}

				PersonDetail person = PersonDao.getInstance().parsePerson(
						cursor); // 取得游标指向原始数据

				orderSet.add(o);

				persons.add(person);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return persons;
	}
}
