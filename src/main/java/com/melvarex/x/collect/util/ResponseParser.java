/*
 * Turns JSON response text from the location and collection services into entity objects, and also
 * holds device helpers for process names, a persisted device id, Base64 and database file paths.
 * Each public parse method reads the envelope's code and message, falling back to 300004 for
 * either when absent, then hands the nested object to a private field-by-field parser that copies
 * only the keys present. Location results come in two key sets, long names and one-to-three-letter
 * short names; both also keep the raw text of the nested object, cut out by a brace-matching scan.
 * The UUID helpers share a 32-character file format that is read from and written to two storage
 * locations, chosen by SDK level and storage permissions.
 */
package com.melvarex.x.collect.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.melvarex.location.collect.core.CollectConstants;
import com.melvarex.x.collect.configs.Config;
import com.melvarex.x.collect.entities.CollectPoint;
import com.melvarex.x.collect.entities.CollectQueryData;
import com.melvarex.x.collect.entities.CollectResponseData;
import com.melvarex.x.collect.entities.CollectResult;
import com.melvarex.x.collect.entities.DeleteResponseData;
import com.melvarex.x.collect.entities.DeleteResult;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.LocationResult;
import com.melvarex.x.collect.entities.QueryResponseData;
import com.melvarex.x.collect.entities.QueryResult;
import com.melvarex.x.collect.entities.ServiceItem;
import com.melvarex.permission.PermissionUtil;
import com.melvarex.x.log.SWLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	/**
	 * Returns a Config only when the text parses, its retCode is exactly 0 and it carries a
	 * sdkSwitch object. Empty text, any other code, a missing switch or a JSONException yield
	 * null, including one thrown by parseSdkSwitch for a wrongly typed key.
	 */
	public static Config parseConfig(String lastData){
		Config config = null;
		try{
			if (!TextUtils.isEmpty(lastData)){
				JSONObject jsonObject = new JSONObject(lastData);
				// A missing retCode falls back to 300004, which is nonzero, so such a response
				// never yields a config.
				int retCode = 300004;
				if (jsonObject.has("retCode")){
					retCode = jsonObject.getInt("retCode");
				}
				if (retCode == 0 && jsonObject.has("sdkSwitch")){
					config = parseSdkSwitch(jsonObject.getJSONObject("sdkSwitch"));
				}
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseConfigResult fail");
		}

		return config;
	}

	/**
	 * Builds a Config from a compact switch object, using a built-in default for each absent key.
	 * For {"i":10} the result has collectPeriod 10, workFlag 1, gpsThreshold 1, logLevel 6,
	 * logNumber 30 and zero for both millisecond periods. A present key of the wrong type throws,
	 * and the exception goes to the caller rather than being caught here.
	 */
	@NonNull
	private static Config parseSdkSwitch(JSONObject sdkSwitch) throws JSONException {
		Config config = new Config();
		config.workFlag = sdkSwitch.has("w") ? sdkSwitch.getInt("w") : 1;
		config.collectPeriod = sdkSwitch.has("i") ? sdkSwitch.getInt("i") : 5;
		config.signalThreshold = sdkSwitch.has("t") ? sdkSwitch.getInt("t") : 0;
		config.gpsThreshold = sdkSwitch.has("g") ? sdkSwitch.getInt("g") : 1;
		config.appPeriod = sdkSwitch.has("a") ? sdkSwitch.getInt("a") : 0;
		config.devicePeriod = sdkSwitch.has("d") ? sdkSwitch.getInt("d") : 0;
		config.passiveCachePeriod = sdkSwitch.has("pc") ? sdkSwitch.getInt("pc") : 0;
		config.passiveAllow = sdkSwitch.has("pa") ? sdkSwitch.getInt("pa") : 0;
		// When "rl" is absent a fixed built-in address is used, so requestUrl is never null after
		// this method.
		config.requestUrl = sdkSwitch.has("rl") ? sdkSwitch.getString("rl") : "https://api.location.example/v3/scene/sdk-short";
		config.logLevel = sdkSwitch.has("ll") ? sdkSwitch.getInt("ll") : 6;
		config.logNumber = sdkSwitch.has("ln") ? sdkSwitch.getInt("ln") : 30;
		config.logUploadNumber = sdkSwitch.has("lf") ? sdkSwitch.getInt("lf") : 5;
		config.subwayCollectFrequency = sdkSwitch.has("af") ? sdkSwitch.getInt("af") : 20;
		config.subwayUploadFrequency = sdkSwitch.has("uf") ? sdkSwitch.getInt("uf") : 3;
		config.collectPeriodMs = sdkSwitch.has("im") ? sdkSwitch.getInt("im") : 0;
		config.passiveCachePeriodMs = sdkSwitch.has("pm") ? sdkSwitch.getInt("pm") : 0;
		config.sceneControl = sdkSwitch.has("sc") ? sdkSwitch.getInt("sc") : 0;
		// Unlike the other switches, forbiddenVersion has no default and stays null unless the
		// server sends "fv".
		config.forbiddenVersion = sdkSwitch.has("fv") ? sdkSwitch.getString("fv") : null;
		return config;
	}

	/**
	 * Copies the five short keys into a CollectPoint. Null input gives null, but any non-null
	 * input gives an object. If a wrongly typed key stops the copy midway, that object is only
	 * partly filled, because the exception is logged, not rethrown.
	 */
	private static com.melvarex.x.collect.entities.CollectPoint parseCollectPoint(JSONObject collectPoint){
		if (collectPoint == null){
			return null;
		}
		com.melvarex.x.collect.entities.CollectPoint cp = new com.melvarex.x.collect.entities.CollectPoint();
		try{
			if (collectPoint.has("cc")){
				cp.setCollectCode(collectPoint.getString("cc"));
			}

			if (collectPoint.has("t")){
				cp.setTimestamp(collectPoint.getLong("t"));
			}

			if (collectPoint.has("la")){
				cp.setLatitude(collectPoint.getDouble("la"));
			}

			if (collectPoint.has("lo")){
				cp.setLongitude(collectPoint.getDouble("lo"));
			}

			if (collectPoint.has("pt")){
				cp.setPassThrough(collectPoint.getString("pt"));
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseCollectPoint fail");
		}

		return cp;
	}


	/**
	 * Same copy-what-is-present pattern for a query record, with "cl" read as a list of points
	 * through parseCollectPoint. A failure partway, such as a non-object entry in "cl", is logged
	 * and the record is returned with whatever was set before it.
	 */
	private static com.melvarex.x.collect.entities.CollectQueryData parseCollectQueryData(JSONObject collectQueryData){
		if (collectQueryData == null){
			return null;
		}
		com.melvarex.x.collect.entities.CollectQueryData cqd = new com.melvarex.x.collect.entities.CollectQueryData();
		try {
			if (collectQueryData.has("ad")){
				cqd.setAddress(collectQueryData.getString("ad"));
			}

			if (collectQueryData.has("ar")){
				cqd.setArea(collectQueryData.getString("ar"));
			}

			if (collectQueryData.has("b")){
				cqd.setBuilding(collectQueryData.getString("b"));
			}

			if (collectQueryData.has("c")){
				cqd.setCity(collectQueryData.getString("c"));
			}

			if (collectQueryData.has("e")){
				cqd.setCollectExt(collectQueryData.getString("e"));
			}

			if (collectQueryData.has("f")){
				cqd.setFloorName(collectQueryData.getString("f"));
			}

			if (collectQueryData.has("pi")){
				cqd.setPoiId(collectQueryData.getString("pi"));
			}

			if (collectQueryData.has("pn")){
				cqd.setPoiName(collectQueryData.getString("pn"));
			}

			if (collectQueryData.has("pr")){
				cqd.setProvince(collectQueryData.getString("pr"));
			}

			if (collectQueryData.has("r")){
				cqd.setRegion(collectQueryData.getString("r"));
			}

			if (collectQueryData.has("st")){
				cqd.setStreet(collectQueryData.getString("st"));
			}

			if (collectQueryData.has("t")){
				cqd.setTimestamp(collectQueryData.getLong("t"));
			}

			if (collectQueryData.has("cl")){
				JSONArray collectPoints = collectQueryData.getJSONArray("cl");
				// An empty array leaves the point list unset rather than setting an empty list, so
				// callers see the entity's default for it.
				if (collectPoints != null && collectPoints.length() > 0){
					List<com.melvarex.x.collect.entities.CollectPoint> collectPointList = new ArrayList<>();
					for (int i = 0; i < collectPoints.length(); i++){
						com.melvarex.x.collect.entities.CollectPoint cp = parseCollectPoint(collectPoints.getJSONObject(i));
						if (cp != null){
							collectPointList.add(cp);
						}
					}
					cqd.setCollectPoints(collectPointList);
				}
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseShortCollectQueryDataInsert fail");
		}
		return cqd;
	}

	/**
	 * Unlike the other field parsers, a JSONException here discards the partial object and returns
	 * null, so the caller's result carries no data.
	 */
	private static CollectResponseData parseCollectResponseData(JSONObject collectData){
		if (collectData == null){
			return null;
		}
		CollectResponseData crd = new CollectResponseData();
		try {
			if (collectData.has("t")){
				crd.setTimestamp(collectData.getLong("t"));
			}

			if (collectData.has("pi")){
				crd.setPoiId(collectData.getString("pi"));
			}

			if (collectData.has("rs")){
				crd.setRequestSign(collectData.getString("rs"));
			}

			if (collectData.has("cl")){
				JSONArray collectPoints = collectData.getJSONArray("cl");
				if (collectPoints != null && collectPoints.length() > 0){
					List<com.melvarex.x.collect.entities.CollectPoint> collectPointList = new ArrayList<>();
					for (int i = 0; i < collectPoints.length(); i++){
						com.melvarex.x.collect.entities.CollectPoint cp = parseCollectPoint(collectPoints.getJSONObject(i));
						if (cp != null){
							collectPointList.add(cp);
						}
					}
					crd.setCollectPoints(collectPointList);
				}
			}

			if (collectData.has("pt")){
				crd.setPassThrough(collectData.getString("pt"));
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseShortCollectData fail");
			// Setting null is what makes a malformed data block absent instead of half-filled.
			crd = null;
		}
		return crd;
	}

	/**
	 * Builds a CollectResult from a long-key envelope (retCode, msg, data). A result is still
	 * returned when data is missing, with null data. Empty text or a parse failure anywhere
	 * returns null, including a "data" value that is not an object.
	 */
	public static CollectResult parseCollectResult(String lastData){
		CollectResult collectResult = null;
		try{
			if (!TextUtils.isEmpty(lastData)){
				JSONObject jsonObject = new JSONObject(lastData);
				int retCode = 300004;
				if (jsonObject.has("retCode")){
					retCode = jsonObject.getInt("retCode");
				}

				// The default message is the same text as the default code, so an envelope with
				// neither reads as code 300004 with message "300004".
				String msg = "300004";
				if (jsonObject.has("msg")){
					msg = jsonObject.getString("msg");
				}

				CollectResponseData data = null;
				if (jsonObject.has("data")){
					data = parseCollectResponseData(jsonObject.getJSONObject("data"));
				}
				// The result is built whatever the code is, so callers must check retCode
				// themselves before trusting data.
				collectResult = new CollectResult(retCode, msg, data);
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseCollectResult fail");
		}

		return  collectResult;
	}

	/**
	 * Reads the three delete-response keys. As in parseCollectPoint, a type error leaves a partly
	 * filled object rather than null.
	 */
	private static DeleteResponseData parseDeleteResponseData(JSONObject deleteData){
		if (deleteData == null){
			return null;
		}
		DeleteResponseData drd = new DeleteResponseData();
		try {
			if (deleteData.has("pt")){
				drd.setPassThrough(deleteData.getString("pt"));
			}

			if (deleteData.has("rs")){
				drd.setRequestSign(deleteData.getString("rs"));
			}

			if (deleteData.has("t")){
				drd.setTimestamp(deleteData.getLong("t"));
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseShortCollectDeleteData fail");
		}
		return drd;
	}

	/**
	 * Same envelope handling as parseCollectResult, with the data block parsed as a delete
	 * response.
	 */
	public static DeleteResult parseCollectDeleteResult(String lastData){
		DeleteResult deleteResult = null;
		try{
			if (!TextUtils.isEmpty(lastData)){
				JSONObject jsonObject = new JSONObject(lastData);

				int retCode = 300004;
				if (jsonObject.has("retCode")){
					retCode = jsonObject.getInt("retCode");
				}

				String msg = "300004";
				if (jsonObject.has("msg")){
					msg = jsonObject.getString("msg");
				}

				DeleteResponseData data = null;
				if (jsonObject.has("data")){
					data = parseDeleteResponseData(jsonObject.getJSONObject("data"));
				}

				deleteResult = new DeleteResult(retCode, msg, data);
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseCollectDeleteResult fail");
		}

		return deleteResult;
	}

	/**
	 * Long-key location parser. It does not catch JSONException, so a wrongly typed field aborts
	 * the whole parse and the public caller then returns null. Nested "nearPois" entries are
	 * parsed by calling this method on each one, so the depth of recursion follows the response.
	 */
	@Nullable
	private static LocationData parseLocationData(JSONObject locationData) throws JSONException {
			if (locationData == null) {
				return null;
			}
			LocationData ld = new LocationData();

			if (locationData.has("city")) {
				ld.setCity(locationData.getString("city"));
			}

			if (locationData.has("cityCode")) {
				ld.setCityCode(locationData.getString("cityCode"));
			}

			if (locationData.has("cityRegionId")) {
				ld.setCityRegionId(locationData.getString("cityRegionId"));
			}

			if (locationData.has("region")) {
				ld.setRegion(locationData.getString("region"));
			}

			if (locationData.has("regionId")) {
				ld.setRegionId(locationData.getString("regionId"));
			}

			if (locationData.has("street")) {
				ld.setStreet(locationData.getString("street"));
			}

			if (locationData.has("streetId")) {
				ld.setStreetId(locationData.getString("streetId"));
			}

			if (locationData.has("zone")) {
				ld.setZone(locationData.getString("zone"));
			}

			if (locationData.has("zoneCode")) {
				ld.setZoneCode(locationData.getString("zoneCode"));
			}

			if (locationData.has("area")) {
				ld.setArea(locationData.getString("area"));
			}

			if (locationData.has("areaCode")) {
				ld.setAreaCode(locationData.getString("areaCode"));
			}

			if (locationData.has("building")) {
				ld.setBuilding(locationData.getString("building"));
			}

			if (locationData.has("buildingCode")) {
				ld.setBuildingCode(locationData.getString("buildingCode"));
			}

			if (locationData.has("floor")) {
				ld.setFloor(locationData.getInt("floor"));
			}

			if (locationData.has("cpCode")) {
				ld.setCpCode(locationData.getString("cpCode"));
			}

			if (locationData.has("poiCode")) {
				ld.setPoiCode(locationData.getString("poiCode"));
			}

			if (locationData.has("cpTypeCode")) {
				ld.setCpTypeCode(locationData.getString("cpTypeCode"));
			}

			if (locationData.has("cpTypeName")) {
				ld.setCpTypeName(locationData.getString("cpTypeName"));
			}

			if (locationData.has("name")) {
				ld.setName(locationData.getString("name"));
			}

			if (locationData.has("locationMethod")) {
				ld.setLocationMethod(locationData.getInt("locationMethod"));
			}

			if (locationData.has("subLocationMethod")) {
				ld.setSubLocationMethod(locationData.getInt("subLocationMethod"));
			}

			if (locationData.has("coordinateSystem")) {
				ld.setCoordinateSystem(locationData.getString("coordinateSystem"));
			}

			if (locationData.has("collectExt")) {
				ld.setCollectExt(locationData.getString("collectExt"));
			}

			if (locationData.has("passthrough")) {
				ld.setPassThrough(locationData.getString("passthrough"));
			}

			if (locationData.has("industry")) {
				ld.setIndustry(locationData.getString("industry"));
			}

			if (locationData.has("industryCode")) {
				ld.setIndustryCode(locationData.getString("industryCode"));
			}

			if (locationData.has("longitude")) {
				ld.setLongitude(locationData.getDouble("longitude"));
			}

			if (locationData.has("latitude")) {
				ld.setLatitude(locationData.getDouble("latitude"));
			}

			if (locationData.has("timestamp")) {
				ld.setTimestamp(locationData.getLong("timestamp"));
			}

			if (locationData.has("brand")) {
				ld.setBrand(locationData.getString("brand"));
			}

			if (locationData.has("tag")) {
				ld.setTag(locationData.getString("tag"));
			}

			if (locationData.has("areaCategory")) {
				ld.setAreaCategory(locationData.getString("areaCategory"));
			}

			if (locationData.has("areaCategoryCode")) {
				ld.setAreaCategoryCode(locationData.getString("areaCategoryCode"));
			}

			if (locationData.has("areaAttribute")) {
				ld.setAreaAttribute(locationData.getString("areaAttribute"));
			}

			if (locationData.has("poiCategory")) {
				ld.setPoiCategory(locationData.getString("poiCategory"));
			}

			if (locationData.has("poiCategoryCode")) {
				ld.setPoiCategoryCode(locationData.getString("poiCategoryCode"));
			}

			if (locationData.has("poiAttribute")) {
				ld.setPoiAttribute(locationData.getString("poiAttribute"));
			}

			if (locationData.has("confidence")) {
				ld.setConfidence(locationData.getDouble("confidence"));
			}

			if (locationData.has("indoorConfidence")) {
				ld.setIndoorConfidence(locationData.getDouble("indoorConfidence"));
			}

			// The top object is marked 0 here. Each nested entry is re-marked 1 after its own
			// recursive call has set it to 0, so only entries reached through a nearPois list end
			// up with 1.
			ld.setIsNear(0);
			if (locationData.has("nearPois")) {
				JSONArray pois = locationData.getJSONArray("nearPois");
				if (pois != null && pois.length() > 0) {
					List<LocationData> nearPoiList = new ArrayList<>();
					for (int i = 0; i < pois.length(); i++) {
						LocationData nearPoi = parseLocationData(pois.getJSONObject(i));
						if (nearPoi != null) {
							nearPoi.setIsNear(1);
							nearPoiList.add(nearPoi);
						}
					}
					ld.setNearPois(nearPoiList);
				}
			}

			if (locationData.has("ext")) {
				ld.setExt(locationData.getString("ext"));
			}

			if (locationData.has("floorName")) {
				ld.setFloorName(locationData.getString("floorName"));
			}

			if (locationData.has("address")) {
				ld.setAddress(locationData.getString("address"));
			}

			if (locationData.has("accuracy")) {
				ld.setAccuracy(locationData.getDouble("accuracy"));
			}

			if (locationData.has("poiId")) {
				ld.setPoiId(locationData.getString("poiId"));
			}

			if (locationData.has("locationTrace")) {
				ld.setLocationTrace(locationData.getString("locationTrace"));
			}
			return ld;
	}

	/**
	 * Short-key counterpart of parseLocationResult: code in "c", message in "m", request sign in
	 * "r", switches in "s" and location in "d". Empty text, or a JSONException from any of these
	 * including parseShortLocationData, returns null.
	 */
	@Nullable
	public static LocationResult parseShortLocationResult(String lastData){
		LocationResult locationResult = null;
		try {
			if (!TextUtils.isEmpty(lastData)) {
				JSONObject jsonObject = new JSONObject(lastData);
				int retCode = 300004;
				if (jsonObject.has("c")) {
					retCode = jsonObject.getInt("c");
				}
				String msg = "300004";
				if (jsonObject.has("m")) {
					msg = jsonObject.getString("m");
				}

				String requestSign = null;
				if (jsonObject.has("r")) {
					requestSign = jsonObject.getString("r");
				}

				// The switches are parsed here whatever the code is, unlike parseConfig, which
				// requires code 0.
				Config config = null;
				if (jsonObject.has("s")) {
					config = parseSdkSwitch(jsonObject.getJSONObject("s"));
				}

				LocationData locationData = null;
				if (jsonObject.has("d")) {
					// getJSONObject throws rather than returning null, and parseShortLocationData
					// returns an object for any non-null input, so locationData is set before the
					// raw text is attached below.
					locationData = parseShortLocationData(jsonObject.getJSONObject("d"));

					try {
						// This regex finds the first "d" key and its opening brace. The raw text
						// runs from that brace to its matching closing brace, nested objects
						// included. Failures here are caught on their own, so the
						// parsed result is still returned.
						Pattern dPattern = Pattern.compile("\"d\"\\s*\\:\\s*\\{");
						Matcher matcher = dPattern.matcher(lastData);
						if (matcher.find()) {
							// matcher.end() is one past the matched brace, so end() - 1 is the
							// index of '{' itself, which extractJsonObject needs as its start.
							String data = extractJsonObject(lastData, matcher.end() - 1);
							// The stored text keeps only the braces and what lies between them. For
							// "d" : {"c":"x"} the stored string is {"c":"x"}.
							locationData.setJsonString(data);
						}
					} catch (Exception e) {
						SWLog.tag("e").w(e, "regex LocationData fail");
					}
				}
				locationResult = new LocationResult(retCode, msg, requestSign, locationData, config);
			}
		} catch (JSONException e) {
			SWLog.tag("e").w(e, "parseLocationResult fail");
		}
		return locationResult;
	}

	/**
	 * Reads the record count, the sign and a "data" array of query records, each passed through
	 * parseCollectQueryData. A failure partway is logged and the object is returned with the
	 * fields filled so far.
	 */
	private static QueryResponseData parseQueryResponseData(JSONObject queryData){
		if (queryData == null){
			return null;
		}
		QueryResponseData qrd = new QueryResponseData();
		try {
			if (queryData.has("t")){
				qrd.setTimestamp(queryData.getLong("t"));
			}

			if (queryData.has("rs")){
				qrd.setRequestSign(queryData.getString("rs"));
			}

			if (queryData.has("al")){
				qrd.setRecordsCount(queryData.getInt("al"));
			}

			if (queryData.has("pt")){
				qrd.setPassThrough(queryData.getString("pt"));
			}

			if (queryData.has("data")){
				JSONArray data = queryData.getJSONArray("data");
				if (data != null && data.length() > 0){
					List<CollectQueryData> queryDataList = new ArrayList<>();
					for (int i = 0; i < data.length(); i++){
						CollectQueryData cqd = parseCollectQueryData(data.getJSONObject(i));
						if (cqd != null){
							queryDataList.add(cqd);
						}
					}
					qrd.setCollectList(queryDataList);
				}
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseShortCollectQueryData fail");
		}

		return qrd;
	}

	/**
	 * Same envelope handling as the other long-key results, with the data block parsed as a query
	 * response.
	 */
	public static QueryResult parseCollectQueryResult(String lastData){
		QueryResult queryResult = null;
		try{
			if (!TextUtils.isEmpty(lastData)){
				JSONObject jsonObject = new JSONObject(lastData);

				int retCode = 300004;
				if (jsonObject.has("retCode")){
					retCode = jsonObject.getInt("retCode");
				}

				String msg = "300004";
				if (jsonObject.has("msg")){
					msg = jsonObject.getString("msg");
				}

				QueryResponseData data = null;
				if (jsonObject.has("data")){
					data = parseQueryResponseData(jsonObject.getJSONObject("data"));
				}

				queryResult = new QueryResult(retCode, msg, data);
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseCollectQueryResult fail");
		}

		return queryResult;
	}

	/**
	 * Reads name, type, url and icon url by short key. Exceptions propagate to
	 * parseShortLocationData and from there to its caller.
	 */
	private static ServiceItem parseServiceItem(JSONObject serviceItem) throws JSONException {
		if (serviceItem == null){
			return null;
		}
		ServiceItem item = new ServiceItem();
		if (serviceItem.has("n")){
			item.setName(serviceItem.getString("n"));
		}

		if (serviceItem.has("t")){
			item.setType(serviceItem.getInt("t"));
		}

		if (serviceItem.has("u")){
			item.setUrl(serviceItem.getString("u"));
		}

		if (serviceItem.has("iu")) {
			item.setIconUrl(serviceItem.getString("iu"));
		}

		return item;
	}

	/**
	 * Maps the short keys onto the same LocationData fields the long parser fills, plus logo,
	 * type, result source and a service list. Nested "np" entries are parsed with the long-key
	 * parseLocationData, so they are read by long key names. Any JSONException propagates to
	 * parseShortLocationResult.
	 */
	@Nullable
	private static LocationData parseShortLocationData(JSONObject locationData) throws JSONException {
		if (locationData == null){
			return null;
		}

		LocationData ld = new LocationData();

		if (locationData.has("c")){
			ld.setCity(locationData.getString("c"));
		}

		if (locationData.has("cc")){
			ld.setCityCode(locationData.getString("cc"));
		}

		if (locationData.has("ci")){
			ld.setCityRegionId(locationData.getString("ci"));
		}

		if (locationData.has("r")){
			ld.setRegion(locationData.getString("r"));
		}

		if (locationData.has("ri")){
			ld.setRegionId(locationData.getString("ri"));
		}

		if (locationData.has("s")){
			ld.setStreet(locationData.getString("s"));
		}

		if (locationData.has("si")){
			ld.setStreetId(locationData.getString("si"));
		}

		if (locationData.has("z")){
			ld.setZone(locationData.getString("z"));
		}

		if (locationData.has("zc")){
			ld.setZoneCode(locationData.getString("zc"));
		}

		if (locationData.has("a")){
			ld.setArea(locationData.getString("a"));
		}

		if (locationData.has("arc")){
			ld.setAreaCode(locationData.getString("arc"));
		}

		if (locationData.has("bu")){
			ld.setBuilding(locationData.getString("bu"));
		}

		if (locationData.has("bc")){
			ld.setBuildingCode(locationData.getString("bc"));
		}

		if (locationData.has("f")){
			ld.setFloor(locationData.getInt("f"));
		}

		if (locationData.has("cp")){
			ld.setCpCode(locationData.getString("cp"));
		}

		if (locationData.has("pic")){
			ld.setPoiCode(locationData.getString("pic"));
		}

		if (locationData.has("ctc")){
			ld.setCpTypeCode(locationData.getString("ctc"));
		}

		if (locationData.has("cn")){
			ld.setCpTypeName(locationData.getString("cn"));
		}

		if (locationData.has("n")){
			ld.setName(locationData.getString("n"));
		}

		if (locationData.has("lm")){
			ld.setLocationMethod(locationData.getInt("lm"));
		}

		if (locationData.has("sm")){
			ld.setSubLocationMethod(locationData.getInt("sm"));
		}

		if (locationData.has("cs")){
			ld.setCoordinateSystem(locationData.getString("cs"));
		}

		if (locationData.has("ce")){
			ld.setCollectExt(locationData.getString("ce"));
		}

		if (locationData.has("pt")){
			ld.setPassThrough(locationData.getString("pt"));
		}

		if (locationData.has("i")){
			ld.setIndustry(locationData.getString("i"));
		}

		if (locationData.has("ic")){
			ld.setIndustryCode(locationData.getString("ic"));
		}

		if (locationData.has("lo")){
			ld.setLongitude(locationData.getDouble("lo"));
		}

		if (locationData.has("la")){
			ld.setLatitude(locationData.getDouble("la"));
		}

		if (locationData.has("t")){
			ld.setTimestamp(locationData.getLong("t"));
		}

		if (locationData.has("b")){
			ld.setBrand(locationData.getString("b"));
		}

		if (locationData.has("tg")){
			ld.setTag(locationData.getString("tg"));
		}

		if (locationData.has("ac")){
			ld.setAreaCategory(locationData.getString("ac"));
		}

		if (locationData.has("acc")){
			ld.setAreaCategoryCode(locationData.getString("acc"));
		}

		if (locationData.has("aa")){
			ld.setAreaAttribute(locationData.getString("aa"));
		}

		if (locationData.has("pc")){
			ld.setPoiCategory(locationData.getString("pc"));
		}

		if (locationData.has("pcc")){
			ld.setPoiCategoryCode(locationData.getString("pcc"));
		}

		if (locationData.has("pa")){
			ld.setPoiAttribute(locationData.getString("pa"));
		}

		if (locationData.has("co")){
			ld.setConfidence(locationData.getDouble("co"));
		}

		if (locationData.has("id")){
			ld.setIndoorConfidence(locationData.getDouble("id"));
		}

		// Same marking as the long parser: the top result gets 0 and each entry from "np" gets 1.
		ld.setIsNear(0);
		if (locationData.has("np")) {
			JSONArray pois = locationData.getJSONArray("np");
			if (pois != null && pois.length() > 0) {
				List<LocationData> nearPoiList = new ArrayList<>();
				for (int i = 0; i < pois.length(); i++) {
					LocationData nearPoi = parseLocationData(pois.getJSONObject(i));
					if (nearPoi != null) {
						nearPoi.setIsNear(1);
						nearPoiList.add(nearPoi);
					}
				}
				ld.setNearPois(nearPoiList);
			}
		}

		if (locationData.has("e")){
			ld.setExt(locationData.getString("e"));
		}

		if (locationData.has("fn")){
			ld.setFloorName(locationData.getString("fn"));
		}

		if (locationData.has("ad")){
			ld.setAddress(locationData.getString("ad"));
		}

		if (locationData.has("ay")){
			ld.setAccuracy(locationData.getDouble("ay"));
		}

		if (locationData.has("pi")){
			ld.setPoiId(locationData.getString("pi"));
		}

		if (locationData.has("lt")){
			ld.setLocationTrace(locationData.getString("lt"));
		}

		if (locationData.has("pt")) {
			ld.setPassThrough(locationData.getString("pt"));
		}

		if (locationData.has("l")) {
			ld.setLogo(locationData.getString("l"));
		}

		if (locationData.has("tp")) {
			ld.setType(locationData.getString("tp"));
		}

		// The result source is read as an int, so a non-numeric value throws and voids the whole
		// location result.
		if (locationData.has("re")) {
			ld.setResultSource(locationData.getInt("re"));
		}

		// Each service object goes through parseServiceItem. An empty array leaves services unset.
		if (locationData.has("sl")) {
			JSONArray services = locationData.getJSONArray("sl");
			if (services != null && services.length() > 0) {
				List<ServiceItem> serviceItems = new ArrayList<>();
				for (int i = 0; i < services.length(); i++) {
					ServiceItem item = parseServiceItem(services.getJSONObject(i));
					if (item != null) {
						serviceItems.add(item);
					}
				}
				ld.setServices(serviceItems);
			}
		}
		return ld;
	}

	/**
	 * Long-key envelope for a location response: retCode, msg, requestSign, sdkSwitch and data.
	 * Empty text, or a JSONException from the envelope, the switches or parseLocationData, returns
	 * null. A failure while cutting out the raw data text is caught on its own and leaves
	 * jsonString unset.
	 */
	@Nullable
	public static LocationResult parseLocationResult(String lastData) {
		LocationResult locationResult = null;
		try{
			if (!TextUtils.isEmpty(lastData)){
				JSONObject jsonObject = new JSONObject(lastData);
				int retCode = 300004;
				if (jsonObject.has("retCode")){
					retCode = jsonObject.getInt("retCode");
				}
				String msg = "300004";
				if (jsonObject.has("msg")){
					msg = jsonObject.getString("msg");
				}

				String requestSign = null;
				if (jsonObject.has("requestSign")){
					requestSign = jsonObject.getString("requestSign");
				}

				Config config = null;
				if (jsonObject.has("sdkSwitch")){
					config = parseSdkSwitch(jsonObject.getJSONObject("sdkSwitch"));
				}

				LocationData locationData = null;
				if (jsonObject.has("data")){
					// As in the short form, this never yields null here, because getJSONObject
					// throws on a missing or non-object value.
					locationData = parseLocationData(jsonObject.getJSONObject("data"));

					try {
						// This works the same way as the short form at 559, but keys on "data". It
						// captures up to the matching closing brace.
						Pattern dPattern = Pattern.compile("\"data\"\\s*\\:\\s*\\{");
						Matcher matcher = dPattern.matcher(lastData);
						if (matcher.find()){
							String data = extractJsonObject(lastData, matcher.end() - 1);
							// The stored text starts at the first '{' and ends at its matching '}',
							// braces included.
							locationData.setJsonString(data);
						}
					}catch (Exception e){
						SWLog.tag("e").w(e, "regex LocationData fail");
					}

				}
				locationResult = new LocationResult(retCode, msg, requestSign, locationData, config);
			}
		}catch (JSONException e){
			SWLog.tag("e").w(e, "parseLocationResult fail");
		}
		return locationResult;
	}

	/**
	 * Returns the substring from start, which must be the index of an opening brace, through its
	 * matching closing brace. Returns null when the text ends before the braces balance. Braces
	 * inside quoted strings are ignored.
	 */
	private static String extractJsonObject(String text, int start) {
		int depth = 0;
		boolean inString = false;
		for (int i = start; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (inString) {
				if (ch == '\\') {
					// Skipping one index passes over the escaped character, so a backslash-quote
					// inside a string does not close it.
					i++;
				} else if (ch == '"') {
					inString = false;
				}
			} else if (ch == '"') {
				inString = true;
			} else if (ch == '{') {
				depth++;
			} else if (ch == '}' && --depth == 0) {
				return text.substring(start, i + 1);
			}
		}
		return null;
	}

    /**
     * Finds the name of the running process by matching this process's pid against the activity
     * manager's list. Returns null if the service or list is unavailable, no entry matches, or any
     * exception is thrown.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            if (runningAppProcessInfoList == null || runningAppProcessInfoList.isEmpty()) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                // Process.myPid is the pid of the calling process, so each process of the same app
                // gets its own name back.
                if (appProcess.pid == Process.myPid()) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
			SWLog.tag("e").w(e, "getCurrentProcessName fail");
        }
		return null;
    }

    /**
     * True only when the current process name equals the package name. A null name compares false,
     * so an unknown process counts as not main.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * Returns a 32-character device id. On SDK levels below Q with read permission it tries the
     * legacy shared-storage file first, then the app-specific external file, and only then
     * generates a new id. An id found in the legacy file is returned without touching the
     * app-specific file.
     */
    public static String getDeviceUuid(Context context) {
		String uuid = null;
		File fileOld = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

			try {
				// 旧目录：公共存储下的UUID文件
				if (PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "papakaka";
					fileOld = new File(filePath, "uuid");
					uuid = readUuidFile(fileOld);
				}
			} catch (Exception e) {
				SWLog.w("getExternalStorageDirectory fail");
			}
		}

		// 新目录：应用专属外部目录，读不到则生成新的UUID
		if (TextUtils.isEmpty(uuid)) {
			File file = new File(context.getExternalFilesDir(null), "uuid");
			uuid = readUuidFile(file);
			if (TextUtils.isEmpty(uuid)) {
				// A random UUID is 36 characters with four hyphens, and dropping them leaves 32
				// hex characters. That is the exact length readUuidFile requires, so the id reads
				// back on later calls.
				uuid = UUID.randomUUID().toString().replaceAll("-", "");
				writeUuidFile(uuid, file);
			}

			// SDK 29以下，同时写入旧目录
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					writeUuidFile(uuid, fileOld);
				}
			}
		}
		return uuid;
    }

    /**
     * Returns the file's content as a UTF-8 string only when the file exists and is exactly 32
     * bytes long. Any other size, or any read error, gives null.
     */
    private static String readUuidFile(File file) {
		String uuid = null;
        try {
			// The do/while(false) block gives a single exit point: break skips the read and falls
			// through to return null.
			do {
				if (!file.exists() || file.length() != 32L) {
					break;
				}

				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(new FileInputStream(file));
					byte[] uuidBytes = new byte[32];
					in.read(uuidBytes);
					uuid = new String(uuidBytes, "UTF-8");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} while (false);
        } catch (Exception e) {
        	SWLog.w("getUUID fail");
		}
		return uuid;
    }

    /**
     * Writes the id as UTF-8 and replaces any existing content, because the stream does not
     * append. Empty or null ids are ignored, and failures are only logged.
     */
    private static void writeUuidFile(String uuid, File file) {
		if (TextUtils.isEmpty(uuid)) {
			return;
		}

		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] uuidBytes = uuid.getBytes("UTF-8");
			out.write(uuidBytes, 0, uuidBytes.length);
		} catch (Exception e) {
			SWLog.w( "writeUUID fail");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SWLog.w("writeUUID close fail");
				}
			}
		}
	}

	/**
	 * Encodes the string's UTF-8 bytes as Base64 on one line, with no newlines inserted (NO_WRAP).
	 * Null or empty input is returned unchanged, and any failure returns an empty string.
	 */
	public static String base64Encode(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}

		try {
			return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			SWLog.tag("e").w(e, "base64Encode fail 1");
		} catch (Exception e) {
			SWLog.tag("e").w(e, "base64Encode fail 2");
		}
		return "";
	}

	/**
	 * Decodes Base64 and reads the bytes as UTF-8. Null or empty input comes back unchanged.
	 * Unlike base64Encode, a failure returns the original input rather than an empty string.
	 */
	public static String base64Decode(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}

		try {
			byte[] base64Bytes = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
			return new String(base64Bytes, "UTF-8").toString();
		} catch (UnsupportedEncodingException e) {
			SWLog.tag("e").w(e, "base64Decode fail 1");
		} catch (Exception e) {
			SWLog.tag("e").w(e, "base64Decode fail 2");
		}
		return value;
	}

	/**
	 * Scans the running-service list for an entry whose class name equals the given name. Any
	 * exception, such as a missing activity manager, is logged and reported as not running.
	 */
	public static boolean isServiceRunning(Context context, String serviceClassName){
		boolean isRunning = false;
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
			List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
			if (runningServices == null || runningServices.isEmpty()){
				return false;
			}
			for (int i = 0; i < runningServices.size(); i++) {
				// getClassName gives the fully qualified name and the comparison is exact, so the
				// caller must pass the full class name.
				if (runningServices.get(i).service.getClassName().equals(serviceClassName)) {
					isRunning = true;
					break;
				}
			}
		}catch (Exception e){
			SWLog.tag("e").w(e,"isServiceRunning fail");
		}

		return isRunning;
	}

	/**
	 * Returns the path of the first database file inside a "db" folder under the app's files
	 * directory, creating the folder first. If getFilesDir gives null, it falls back to a folder
	 * built from the package name under /data/data and creates that too. A failure there is logged
	 * and a path is still returned.
	 */
	public static String getDbFilePath(Context context) {
		if (context.getFilesDir() != null && context.getFilesDir().getAbsolutePath() != null) {
			// mkdirs leaves an existing folder as it is, so this runs on every lookup without
			// changing anything after the first.
			new File(context.getFilesDir(), "db").mkdirs();
			return context.getFilesDir() + File.separator + "db" + File.separator + CollectConstants.encodedString5;
		}

		File dir = null;
		try {
			dir = new File(File.separator + "data" + File.separator + "data" + File.separator +
					context.getPackageName() + File.separator + "files" + File.separator + "db" + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			SWLog.tag("e").w(e, "make dir fail");
		}
		File file = new File(dir, CollectConstants.encodedString5);;
		return file.getAbsolutePath();
	}

	/**
	 * Same as getDbFilePath but with its own file name constant, so the database files share one
	 * folder.
	 */
	public static String getSecondDbFilePath(Context context) {
		if (context.getFilesDir() != null && context.getFilesDir().getAbsolutePath() != null) {
			new File(context.getFilesDir(), "db").mkdirs();
			return context.getFilesDir() + File.separator + "db" + File.separator + CollectConstants.encodedString6;
		}

		File dir = null;
		try {
			dir = new File(File.separator + "data" + File.separator + "data" + File.separator +
					context.getPackageName() + File.separator + "files" + File.separator + "db" + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			SWLog.tag("e").w(e, "make dir fail");
		}
		File file = new File(dir, CollectConstants.encodedString6);;
		return file.getAbsolutePath();
	}

	/**
	 * Third variant of the same lookup, again differing only in the file name constant.
	 */
	public static String getThirdDbFilePath(Context context) {
		if (context.getFilesDir() != null && context.getFilesDir().getAbsolutePath() != null) {
			new File(context.getFilesDir(), "db").mkdirs();
			return context.getFilesDir() + File.separator + "db" + File.separator + CollectConstants.encodedString7;
		}

		File dir = null;
		try {
			dir = new File(File.separator + "data" + File.separator + "data" + File.separator +
					context.getPackageName() + File.separator + "files" + File.separator + "db" + File.separator);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			SWLog.tag("e").w(e, "make dir fail");
		}
		File file = new File(dir, CollectConstants.encodedString7);;
		return file.getAbsolutePath();
	}
}
