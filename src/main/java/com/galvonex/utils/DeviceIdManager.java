/*
 * Resolves one stable device id and keeps copies of it in three places: a plain "deviceID"
 * preference, an encrypted "deviceIDStrict" preference and an encrypted ".yzj_id" file on external
 * storage. Both encrypted copies store the Android ID and the device id joined by "==".
 * getDeviceId fills the in-memory id on first use through init, or through chooseDeviceId once an
 * OAID has arrived. Lookup prefers the file, then the plain preference, then the encrypted one. A
 * valid id is copied into stores that lack it, and a missing or blocked id is replaced by a new
 * OAID-based or random id. A new id is only written when external storage writing is permitted,
 * and one lazily created singleton holds all of this state.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.HashUtil;
import com.melvenix.android.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 获取的设备id 本地保存一份
 */
public final class DeviceIdManager {
    private static final String TAG = "p";
    /**
     * Created on first getInstance call and shared by every caller afterwards.
     */
    private static DeviceIdManager instance;
    /**
     * Id handed out by getDeviceId; null or empty until init or chooseDeviceId adopts or creates
     * one, so each getDeviceId call retries until then.
     */
    private String deviceId;
    /**
     * Set only by the OAID callback started in init, and holds the buildOaid form; once it is
     * non-empty, getDeviceId goes through chooseDeviceId instead of init.
     */
    private String oaid;
    /**
     * 黑名单列表 过滤这些设备id
     */
    private static final String[] blockedIds = {
            "0F607264FC6318A92B9E13C65DB7CD3C", "528C8E6CD4A3C6598999A0E9DF15AD32",
            "B21929F60CB26FE36E48926C33F1903C", "5e57f87d2110bf95bc2757301d1005da",
            "FB786E61AF739A524E2F011AA22FFE86", "AB290268EC037BD4AC12014A7B72E278",
            "21de20752b3a585954bf087abb8757a1"};

    private DeviceIdManager() {
    }

    /**
     * Same store lookup as init, but a missing or blocked id is replaced by currentId (the built
     * OAID) and the saveOAIDLocal flag is set; once that flag is true this method does nothing, so
     * deviceId is not filled here on later calls.
     */
    private void chooseDeviceId(String currentId) {
        if (!isOaidSavedLocal()) {
            String idInSharedPreference = readPrefDeviceId();
            String robustId = readStrictDeviceId();
            String idInFile = readFileDeviceId();
            // File beats plain preference, which beats encrypted preference: pref "A", strict "B",
            // file empty gives localId "A" and id "A".
            String localId = StringUtils2.isEmpty(idInSharedPreference) ? robustId : idInSharedPreference;
            String id = StringUtils2.isEmpty(idInFile) ? localId : idInFile;

            if (isValidDeviceId(id)) {
                // True when the id came from the preferences and either it is the encrypted value
                // (plain one empty) or an encrypted value also exists; then only the file may need
                // writing. Otherwise the id is rewritten as the encrypted preference, which also
                // removes the plain one.
                if (TextUtils.equals(id, localId)
                        && (!TextUtils.equals(id, idInSharedPreference) || !StringUtils2.isEmpty(robustId))) {
                    if (!TextUtils.equals(id, idInFile)) {
                        saveDeviceIdToFile(id);
                    }
                } else {
                    saveStrictDeviceId(id);
                }
                deviceId = id;
            } else {
                // The new id would be written to external storage as well, so without permission
                // nothing is saved and the flag stays unset for a later retry.
                if (!hasStoragePermission()) {
                    return;
                }
                saveDeviceId(currentId);
                markOaidSavedLocal();
            }
        }
    }

    /**
     * Only used for newly created ids, never for ones read back from the stores: writes both
     * encrypted copies, sets Kd_device_reliable to false in the melvenix_user preferences and
     * adopts the id in memory.
     */
    private void saveDeviceId(String id) {
        saveStrictDeviceId(id);
        saveDeviceIdToFile(id);
        SharedPreferences sf = CollectionUtils2.getAppContext().getSharedPreferences("melvenix_user", Context.MODE_PRIVATE);
        sf.edit().putBoolean("Kd_device_reliable", false).apply();
        deviceId = id;
    }

    private void saveStrictDeviceId(String id) {
        //保存旧规则的设备id
        removePrefDeviceId();
        // Prefixing the Android ID ties the value to this device; readStrictDeviceId rejects it
        // when the Android ID no longer matches.
        String value = encrypt(CollectionUtils2.getAndroidId() + "==" + id, "YOUR_AES_KEY_16B");
        CollectionUtils2.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).edit().putString("deviceIDStrict", value).apply();
    }

    private void saveDeviceIdToFile(String id) {
        FileOutputStream out = null;
        try {
            // Same path readFileDeviceId reads; the old file is deleted first, so a null id leaves
            // no file at all.
            File idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
            if (idFile.exists()) {
                idFile.delete();
            }
            if (id != null) {
                out = new FileOutputStream(idFile);
                String value = encrypt(CollectionUtils2.getAndroidId() + "==" + id, "YOUR_AES_KEY_16B");
                IOUtils.write(value, out);
            }
        } catch (Exception ex) {
            // Storage or cipher errors are only printed; callers carry on as if the file had been
            // written.
            ex.printStackTrace();

        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Empty ids and blocklisted ids (compared ignoring case) count as invalid, which makes init
     * and chooseDeviceId replace them.
     */
    private boolean isValidDeviceId(String id) {
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        for (String blockedId : blockedIds) {
            if (StringUtils.equalsIgnoreCase(blockedId, id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefixes "OAID" to HashUtil's MD5 of the raw OAID, lowercased with dashes and underscores
     * removed, so OAID-based ids can be told apart from the "YZJ" random ones.
     */
    private String buildOaid(String oaidString) {
        StringBuilder sb = new StringBuilder();
        sb.append("OAID");
        String md5 = HashUtil.md5(oaidString);
        md5 = md5.toLowerCase().replaceAll("-", "").replaceAll("_", "");
        sb.append(md5);
        return sb.toString();
    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 先用Oaid生成再保存
     */
    private void generateAndSaveId() {
        // Uses an OAID delivered earlier by init's callback when there is one; otherwise a random
        // id.
        String strategicId = !StringUtils2.isEmpty(oaid) ? oaid : generateRandomId();
        saveDeviceId(strategicId);
    }

    private void markOaidSavedLocal() {
        // Setting this flag turns chooseDeviceId into a no-op from then on.
        CollectionUtils2.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).edit().putBoolean("saveOAIDLocal", true).apply();
    }

    private boolean isOaidSavedLocal() {
        return CollectionUtils2.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).getBoolean("saveOAIDLocal", false);
    }

    private String readPrefDeviceId() {
        // Unencrypted copy; "" when absent, which makes init fall back to the encrypted
        // preference.
        return CollectionUtils2.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceID", "");
    }

    private void removePrefDeviceId() {
        CollectionUtils2.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).edit().remove("deviceID").apply();
    }

    /**
     * 读取旧规则的本地保存的设别id,ANDROID_ID + deviceId 加密
     */
    @NonNull
    private String readStrictDeviceId() {
        // Returns "" when nothing is stored, when decryption fails (decrypt gives ""), when the
        // text does not split into exactly two parts, or when the Android ID part differs from the
        // current one.
        String strictDeviceIdEncrypt = CollectionUtils2.getAppContext().getSharedPreferences("system",
                Context.MODE_PRIVATE).getString("deviceIDStrict", "");
        if (!StringUtils2.isEmpty(strictDeviceIdEncrypt)) {
            strictDeviceIdEncrypt = decrypt(strictDeviceIdEncrypt, "YOUR_AES_KEY_16B");
            String[] content = strictDeviceIdEncrypt.split("==");
            if (content.length == 2 && content[0].equals(CollectionUtils2.getAndroidId())) {
                return content[1];
            }
        }
        return "";
    }

    @Nullable
    private String readFileDeviceId() {
        FileInputStream fis = null;
        try {
            String idDirectory = ".yzj_id";
            File idFile = new File(Environment.getExternalStorageDirectory(), idDirectory);
            if (idFile.exists()) {
                fis = new FileInputStream(idFile);
                String idStr = IOUtils.toString(fis);
                if (!StringUtils2.isEmpty(idStr)) {
                    String strictDeviceIdEncrypt = decrypt(idStr, "YOUR_AES_KEY_16B");
                    String[] content = strictDeviceIdEncrypt.split("==");
                    if (content.length == 2 && content[0].equals(CollectionUtils2.getAndroidId())) {
                        return content[1];
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fis);
        }

        return null;
    }

    private String generateRandomId() {
        StringBuilder sb = new StringBuilder();
        sb.append("YZJ");
        // A name-based UUID of the current time plus a random UUID; its 36 characters lose 4
        // dashes, so with the prefix the id has 35 characters.
        String randomUUID = UUID.nameUUIDFromBytes((System.currentTimeMillis() + UUID.randomUUID().toString()).getBytes()).toString();
        randomUUID = randomUUID.replaceAll("-", "").replaceAll("_", "");
        sb.append(randomUUID);
        return sb.toString();
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the answer is true; from 6.0 on the
     * runtime write grant decides.
     */
    private boolean hasStoragePermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        }
        boolean writePermission = ContextCompat.checkSelfPermission(CollectionUtils2.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        //读取外部文件存储权限也以写文件权限为准
        return writePermission;
    }

    @NonNull
    private String decrypt(String value, String aesKey) {
        try {
            byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] original = cipher.doFinal(encrypted);
            String decryptedValue = new String(original);
            return decryptedValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密为Base64格式
     */
    @NonNull
    private String encrypt(String value, String aesKey) {
        try {
            Cipher e = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            e.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = e.doFinal(value.getBytes());
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @NonNull
    public String getDeviceId() {
        if (!StringUtils2.isEmpty(oaid) && StringUtils2.isEmpty(deviceId)) {
            chooseDeviceId(oaid);
        } else if (StringUtils2.isEmpty(deviceId)) {
            synchronized (this) {
                init();
            }
        }
        return deviceId != null ? deviceId : "";
    }

    /**
     * Adopts a valid stored id. Otherwise, without storage permission, it starts an asynchronous
     * OAID fetch and returns with deviceId unchanged; with permission it creates and saves a new
     * id.
     */
    public synchronized void init() {
        String idInSharedPreference = readPrefDeviceId();
        String robustId = readStrictDeviceId();
        String idInFile = readFileDeviceId();
        String localId = StringUtils2.isEmpty(idInSharedPreference) ? robustId : idInSharedPreference;
        // Example: file "F", pref "", strict "S" gives localId "S" and id "F"; id differs from
        // localId, so saveStrictDeviceId("F") rewrites the encrypted preference.
        String id = StringUtils2.isEmpty(idInFile) ? localId : idInFile;

        if (isValidDeviceId(id)) {
            // Example: file empty, pref "", strict "S": id "S" equals localId and differs from
            // pref, so "S" is written to the file.
            if (TextUtils.equals(id, localId)
                    && (!TextUtils.equals(id, idInSharedPreference) || !StringUtils2.isEmpty(robustId))) {
                if (!TextUtils.equals(id, idInFile)) {
                    saveDeviceIdToFile(id);
                }
            } else {
                saveStrictDeviceId(id);
            }
            deviceId = id;
        } else {
            if (!hasStoragePermission()) {
                // The callback only stores the built OAID; the next getDeviceId call then sees it
                // and goes through chooseDeviceId.
                OaidFetcher.fetch(CollectionUtils2.getAppContext(), new OaidProvider.Callback() {
                    @Override
                    public void onOaidResult(String s) {
                        if (!StringUtils2.isEmpty(s)) {
                            oaid = buildOaid(s);
                        }
                    }
                });
                return;
            }
            if (StringUtils2.isEmpty(id)) {
                id = null;
            }
            // A blocked id briefly sits in deviceId, but generateAndSaveId replaces it right away
            // through saveDeviceId.
            deviceId = id;
            generateAndSaveId();
        }
    }
}
