/*
 * Keeps app settings and per-user state in one SharedPreferences store, reached through a lazily
 * built singleton whose store is injected by Koin. Most members are properties that read a key
 * with a default and write it with apply(), which updates memory at once and saves to disk in the
 * background. Several keys append the current guid, so those values follow whichever guid is saved
 * when the call runs, and clearing guid in logout switches them to shared keys. Lists, sets and
 * maps are kept as Gson JSON strings, while the saved User is read back through Java object
 * serialization.
 */
package com.privovio.dalbetix.utils

import android.content.SharedPreferences
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.remoteconfig.whitelist.WhiteListData
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.HashMap
import java.util.HashSet
import org.koin.core.KoinComponent
import org.koin.core.inject

class SharedPreferencesManager(private val sharedPreferencesInstance: SharedPreferences) {
	/**
	 * Every JSON read and write in this class goes through this one Gson, so stored data and
	 * parsing use the same settings.
	 */
	private val gsonOfSharedPreference = GsonManager().getGsonFromKoin(GsonScopeEnum.ForSharedPreference)

	private val guestKey = "is_guest_key"
	private val whiteListKey = "white_list_key"
	private val bindCellPhoneKey = "hasBindCellPhoneKey"
	private val authTypeKey = "authTypeKey"
	private val channelIdKey = "CommunitySample_channelId"
	private val profileUrlKey = "CommunitySample_profileUrl"
	private val firstEnterCommunityKey = "Community_IS_FIRST_Enter"

	/**
	 * The store is resolved from Koin, so Koin must be started before instance or getInstance() is
	 * first read. Later reads return the same object.
	 */
	companion object : KoinComponent {
		private val sharedPreferences: SharedPreferences by inject()

		private val instanceLazy = lazy { SharedPreferencesManager(sharedPreferences) }

		val instance: SharedPreferencesManager
			@JvmName("instance") get() = instanceLazy.value

		/** The same [instance], for the callers that ask for it in this form. */
		fun getInstance(): SharedPreferencesManager = instance
	}

	/**
	 * Only guid, authToken and the four PE/PB strings are reset here. The PE/PB values are written
	 * as "", which is a stored value, so peMonitorObject and pbMonitorObject will then return ""
	 * rather than their non-empty defaults. Once guid is "", the per-guid keys lose their suffix.
	 */
	fun logout() {
		this.guid = ""
		this.authToken = ""
		savePeMonitorObject("")
		savePeConditionRecord("")
		savePbConditionRecord("")
		savePbMonitorObject("")
	}

	fun savePeMonitorObject(monitorObject: String) {
		sharedPreferencesInstance.edit().putString("MONITOR_OBJECT_PE", monitorObject).apply()
	}

	fun savePbMonitorObject(monitorObject: String) {
		sharedPreferencesInstance.edit().putString("MONITOR_OBJECT_PB", monitorObject).apply()
	}

	fun savePeConditionRecord(conditionRecord: String) {
		sharedPreferencesInstance.edit().putString("CONDITION_RECORD_PE", conditionRecord).apply()
	}

	fun savePbConditionRecord(conditionRecord: String) {
		sharedPreferencesInstance.edit().putString("CONDITION_RECORD_PB", conditionRecord).apply()
	}

	@Throws(IOException::class)
	fun savedUser(userInfo: User) {
		// The string stored here is the one the user getter decodes, so toSerialize must produce
		// what that getter expects.
		val serializeString = toSerialize(userInfo)
		sharedPreferencesInstance.edit().putString(
			"KEY_USER_INFO", serializeString
		).apply()
	}

	/**
	 * The key is the prefix followed by guid. For guid "abc" it is
	 * "key_price_range_change_last_create_timeabc", and for an empty guid it is the bare prefix,
	 * so each user keeps a separate value. The getter returns 0 until the key is set.
	 */
	var priceRangeChangeLastCreateTime: Long
		get() = sharedPreferencesInstance.getLong(
			StringBuilder("key_price_range_change_last_create_time")
				.append(guid).toString(), 0
		)
		set(lastCreate) {
			sharedPreferencesInstance.edit().putLong(
				StringBuilder("key_price_range_change_last_create_time")
					.append(guid).toString(), lastCreate
			).apply()
		}

	/**
	 * This uses the same per-guid key scheme as above. A user with no stored value reads true.
	 */
	var isFirstMonitorOnline: Boolean
		get() = sharedPreferencesInstance.getBoolean(
			StringBuilder("key_monitor_first_online")
				.append(guid).toString(), true
		)
		set(isFirst) {
			sharedPreferencesInstance.edit().putBoolean(
				StringBuilder("key_monitor_first_online")
					.append(guid).toString(), isFirst
			).apply()
		}

	var latestConditionMonitorNotifyTime: Long
		get() = sharedPreferencesInstance.getLong(
			StringBuilder("key_monitor_latest_condition_id")
				.append(guid).toString(), 0
		)
		set(lastestTime) {
			sharedPreferencesInstance.edit().putLong(
				StringBuilder("key_monitor_latest_condition_id")
					.append(guid).toString(), lastestTime
			).apply()
		}

	var monitorSize: Int
		get() = sharedPreferencesInstance.getInt(
			StringBuilder("key_monitor_size")
				.append(guid).toString(), 0
		)
		set(monitorSize) {
			sharedPreferencesInstance.edit().putInt(
				StringBuilder("key_monitor_size")
					.append(guid).toString(), monitorSize
			).apply()
		}

	/**
	 * This is a one-shot check. On the first call the flag is set to false before
	 * isFirstTimeAction(true) runs. Every later call runs isNotFirstTime(false) instead, and only
	 * one of the two callbacks runs per call.
	 */
	fun setIsFirstSeeHorizontalButtonAction(
		isFirstTimeAction: (Boolean) -> Unit,
		isNotFirstTime: (Boolean) -> Unit
	) {
		val key = "KEY_IS_FIRST_SEE_HORIZONTAL_BUTTON"
		val isFirstTime = sharedPreferencesInstance.getBoolean(key, true)
		if (isFirstTime) {
			sharedPreferencesInstance.edit().putBoolean(key, false).apply()
			isFirstTimeAction(true)
		} else {
			isNotFirstTime(false)
		}
	}

	@get:Throws(IOException::class, ClassNotFoundException::class)
	val user: User?
		get() {
			// The getter returns null when nothing is stored or when the decoded object is not a
			// User. A bad or incompatible stream throws the declared exceptions.
			var user: User? = null
			val serializeData = sharedPreferencesInstance.getString("KEY_USER_INFO", null)
			if (serializeData != null) {
				// The stored text is URL-decoded and then turned back into bytes with ISO-8859-1,
				// which maps each char below 256 to one byte. Those bytes must form a Java
				// serialization stream.
				val decodeString = URLDecoder.decode(serializeData, "UTF-8")
				val bis =
					ByteArrayInputStream(decodeString.toByteArray(Charset.forName("ISO-8859-1")))
				val ois = ObjectInputStream(bis)
				val readObject = ois.readObject()
				ois.close()
				bis.close()
				if (readObject is User) {
					user = readObject
				}
			}
			return user
		}

	fun setIsNormalLogin(isNormalLogin: Boolean) {
		sharedPreferencesInstance.edit().putBoolean("IS_NORMAL_LOGIN", isNormalLogin).apply()
	}

	var serverUrl: String
		get(): String {
			// The ?: "" covers a null from getString, so callers never get null. An unset key
			// reads as "".
			return sharedPreferencesInstance.getString("SERVER_URL", "") ?: ""
		}
		set(serverUrl) {
			sharedPreferencesInstance.edit().putString("SERVER_URL", serverUrl).apply()
		}

	var account: String
		get(): String {
			return sharedPreferencesInstance.getString("ACCOUNT", "") ?: ""
		}
		set(account) {
			sharedPreferencesInstance.edit().putString("ACCOUNT", account).apply()
		}

	var password: String
		get(): String {
			return sharedPreferencesInstance.getString("PASSWORD", "") ?: ""
		}
		set(password) {
			sharedPreferencesInstance.edit().putString("PASSWORD", password).apply()
		}

	var authToken: String
		get(): String {
			return sharedPreferencesInstance.getString("AUTH_TOKEN", "") ?: ""
		}
		set(authToken) {
			sharedPreferencesInstance.edit().putString("AUTH_TOKEN", authToken).apply()
		}

	var authType: Int
		get(): Int {
			return sharedPreferencesInstance.getInt(authTypeKey, 0)
		}
		set(authType) {
			// This writes through saveInt under authTypeKey. An unset value reads as 0.
			saveInt(authTypeKey, authType)
		}

	var userName: String
		get(): String {
			return sharedPreferencesInstance.getString("USER_NAME", "") ?: ""
		}
		set(userName) {
			sharedPreferencesInstance.edit().putString("USER_NAME", userName).apply()
		}

	var notificationToken: String
		get(): String {
			return sharedPreferencesInstance.getString("NOTIFICATION_TOKEN", "") ?: ""
		}
		set(notificationToken) {
			sharedPreferencesInstance.edit().putString("NOTIFICATION_TOKEN", notificationToken).apply()
		}

	var remoteConfigImageUrl: String
		get(): String {
			return sharedPreferencesInstance.getString("REMOTE_CONFIG_IMAGE_URL", "") ?: ""
		}
		set(imageUrl) {
			sharedPreferencesInstance.edit().putString("REMOTE_CONFIG_IMAGE_URL", imageUrl).apply()
		}

	var notifyRemoteConfigDate: Int
		get(): Int {
			return sharedPreferencesInstance.getInt("NOTIFY_REMOTE_CONFIG_DATE", 0)
		}
		set(remoteConfigDate) {
			sharedPreferencesInstance.edit().putInt("NOTIFY_REMOTE_CONFIG_DATE", remoteConfigDate).apply()
		}

	var marqueeOpenedMemberSet: Set<String>
		get(): Set<String> {
			// A missing key gives an empty set. The setter replaces the whole stored set.
			return sharedPreferencesInstance.getStringSet("KEY_MARQUEE_OPENED_MEMBER_SET", emptySet())
				?: emptySet()
		}
		set(memberSet) {
			sharedPreferencesInstance.edit().putStringSet("KEY_MARQUEE_OPENED_MEMBER_SET", memberSet)
				.apply()
		}

	var marqueeConfigContentUrl: String
		get(): String {
			return sharedPreferencesInstance.getString("KEY_MARQUEE_CONTENT", "") ?: ""
		}
		set(configContent) {
			sharedPreferencesInstance.edit().putString("KEY_MARQUEE_CONTENT", configContent).apply()
		}

	var marqueeRemoteConfig: Int
		get(): Int {
			return sharedPreferencesInstance.getInt("MARQUEE_REMOTE_CONFIG_DATE", 0)
		}
		set(date) {
			sharedPreferencesInstance.edit().putInt("MARQUEE_REMOTE_CONFIG_DATE", date).apply()
		}

	fun getIsFirstOpenApp(): Boolean =
		sharedPreferencesInstance.getBoolean("FIRST_OPEN_APP", true)

	fun setIsFirstOpenApp() {
		sharedPreferencesInstance.edit().putBoolean("FIRST_OPEN_APP", false).apply()
	}

	/**
	 * An unset or empty key yields a new empty map. Otherwise the JSON is parsed into a map from
	 * guid to a JSON string of read article ids.
	 */
	fun getMemoryNewsHashMap(): HashMap<String, String> {
		val memoryNewsString = sharedPreferencesInstance.getString("KEY_MEMORY_NEWS", "") ?: ""
		val memoryNewsType = object : TypeToken<HashMap<String, String>>() {}.type
		return if (memoryNewsString.isEmpty()) {
			hashMapOf()
		} else {
			gsonOfSharedPreference.fromJson(memoryNewsString, memoryNewsType)
		}
	}

	/**
	 * This looks up the current guid's entry and parses its JSON array into a set of ids. When the
	 * guid has no entry, the result is an empty set.
	 */
	fun getMemoryNewsHashSet(memoryNewsHashMap: HashMap<String, String>): HashSet<Long> {
		val guid = guid
		return if (memoryNewsHashMap.containsKey(guid)) {
			val readNewsType = object : TypeToken<HashSet<Long>>() {}.type
			val info = memoryNewsHashMap[guid]
			gsonOfSharedPreference.fromJson(info ?: "", readNewsType)
		} else {
			HashSet()
		}
	}

	var recommendArticleId: List<Long>
		get(): List<Long> {
			val s = sharedPreferencesInstance.getString("RECOMMEND_ARTICLE_ID", "") ?: ""
			val type = object : TypeToken<List<Long>>() {}.type
			// Gson returns null for empty input, so an unset key falls back to an empty list. The
			// setter stores the whole list as one JSON array.
			return gsonOfSharedPreference.fromJson(s, type) ?: arrayListOf()
		}
		set(articleIdList) {
			val s = gsonOfSharedPreference.toJson(articleIdList)
			sharedPreferencesInstance.edit().putString("RECOMMEND_ARTICLE_ID", s).apply()
		}

	var firstTimeInMonitorNotifyPage: Boolean
		get() = sharedPreferencesInstance.getBoolean(
			StringBuilder("key_monitor_first_time")
				.append(guid).toString(), true
		)
		set(isFirst) {
			sharedPreferencesInstance.edit().putBoolean(
				StringBuilder("key_monitor_first_time")
					.append(guid).toString(), isFirst
			).apply()
		}

	/*
    - Description:   使用GUID作為KEY，儲存單一使用者或未登入使用者已讀書籤
    - GUID + ArticleID : 使用Hash Set紀錄每個使用者獨立已讀書籤的書籤資訊
     */
	fun getReadNewsIdByGuid(): HashSet<Long> {
		// The set is decoded again on every call, so changing it does not change storage. Use
		// setReadNewsIdByGuid to record an id.
		return getMemoryNewsHashSet(getMemoryNewsHashMap())
	}

	fun setReadNewsIdByGuid(articleId: Long) {
		val guid = guid
		val newsMap = getMemoryNewsHashMap()
		val newsReadSet = getMemoryNewsHashSet(newsMap)
		// The storage is only rewritten when the id is new. For example, if guid "abc" has {5} and
		// 7 is added, the entry becomes "[5,7]" and the whole map is saved again. Adding 5 a
		// second time writes nothing.
		val isAdded = newsReadSet.add(articleId)
		if (isAdded == true) {
			val newsReadString = gsonOfSharedPreference.toJson(newsReadSet)
			newsMap[guid] = newsReadString
			val memoryNewsString = gsonOfSharedPreference.toJson(newsMap)
			sharedPreferencesInstance.edit().putString("KEY_MEMORY_NEWS", memoryNewsString).apply()
		}
	}

	var whitList: WhiteListData
		get() {
			// The ids are kept as a string set, so order and duplicates are lost. For example,
			// ["a","b","a"] comes back as two entries in no fixed order.
			val whiteList = sharedPreferencesInstance.getStringSet(whiteListKey, emptySet()) ?: emptySet()
			return WhiteListData(whiteList.toList())
		}
		set(value) {
			sharedPreferencesInstance
				.edit()
				.putStringSet(whiteListKey, value.whiteList.toSet())
				.apply()
		}

	var isFirstTimeInCommunity: Boolean
		get() {
			// Unlike the per-guid flags, this flag is one value for all users, and it defaults to
			// true.
			return sharedPreferencesInstance.getBoolean(firstEnterCommunityKey, true)
		}
		set(isFirst) {
			saveBoolean(firstEnterCommunityKey, isFirst)
		}

	var isGuest: Boolean
		get() = sharedPreferencesInstance.getBoolean(guestKey, false)
		set(boolean) {
			sharedPreferencesInstance
				.edit()
				.putBoolean(guestKey, boolean)
				.apply()
		}

	/**
	 * The two chart toggles are separate keys, and both default to off.
	 */
	fun getIsShow250Ma(): Boolean =
		sharedPreferencesInstance.getBoolean("key_show_250ma_on_river_chart", false)

	fun getIsShow60Ma(): Boolean =
		sharedPreferencesInstance.getBoolean("key_show_60ma_on_river_chart", false)

	fun saveIsShow250Ma(boolean: Boolean) {
		sharedPreferencesInstance
			.edit()
			.putBoolean("key_show_250ma_on_river_chart", boolean)
			.apply()
	}

	fun saveIsShow60Ma(boolean: Boolean) {
		sharedPreferencesInstance
			.edit()
			.putBoolean("key_show_60ma_on_river_chart", boolean)
			.apply()
	}

	/**
	 * These generic savers let callers write any key. Their keys can overlap the fixed keys used
	 * by the properties here.
	 */
	fun saveInt(key: String, value: Int) {
		sharedPreferencesInstance.edit().putInt(key, value).apply()
	}

	fun saveString(key: String, value: String) {
		sharedPreferencesInstance.edit().putString(key, value).apply()
	}

	fun saveBoolean(key: String, value: Boolean) {
		sharedPreferencesInstance.edit().putBoolean(key, value).apply()
	}

	var memberPK: Int
		get() {
			// Reads -1 until a value is stored.
			return sharedPreferencesInstance.getInt("MEMBER_PK", -1)
		}
		set(pk) {
			sharedPreferencesInstance.edit().putInt("MEMBER_PK", pk).apply()
		}

	var guid: String
		get(): String {
			// Many keys depend on this value, so setting it changes which stored per-user values
			// the other properties read and write.
			return sharedPreferencesInstance.getString("GUID", "") ?: ""
		}
		set(guid) {
			sharedPreferencesInstance.edit().putString("GUID", guid).apply()
		}

	var firstSeeTalleTraBell: Boolean
		get() = sharedPreferencesInstance.getBoolean(
			StringBuilder("key_first_see_bell")
				.append(guid).toString(), true
		)
		set(isFirst) {
			sharedPreferencesInstance.edit().putBoolean(
				StringBuilder("key_first_see_bell")
					.append(guid).toString(), isFirst
			).apply()
		}

	var hasBindCellphone: Boolean
		get() = sharedPreferencesInstance.getBoolean(bindCellPhoneKey, false)
		set(hasBind) {
			sharedPreferencesInstance.edit().putBoolean(bindCellPhoneKey, hasBind).apply()
		}

	var channelId: Long
		get() = sharedPreferencesInstance.getLong(channelIdKey, -1)
		set(channelId) {
			sharedPreferencesInstance.edit().putLong(channelIdKey, channelId).apply()
		}

	var profileUrl: String
		get() = sharedPreferencesInstance.getString(profileUrlKey, "") ?: ""
		set(value) {
			saveString(profileUrlKey, value)
		}

	val peMonitorObject: String
		get() {
			// An unset key gives this non-empty default. A key explicitly set to "" returns "", as
			// it does after logout.
			return sharedPreferencesInstance.getString("MONITOR_OBJECT_PE", "台股上市櫃") ?: "台股上市櫃"
		}

	val peConditionRecord: String
		get() {
			return sharedPreferencesInstance.getString("CONDITION_RECORD_PE", "") ?: ""
		}

	val pbMonitorObject: String
		get() {
			// This has the same default rule as peMonitorObject.
			return sharedPreferencesInstance.getString("MONITOR_OBJECT_PB", "台股上市櫃") ?: "台股上市櫃"
		}

	val pbConditionRecord: String
		get() {
			return sharedPreferencesInstance.getString("CONDITION_RECORD_PB", "") ?: ""
		}
}
