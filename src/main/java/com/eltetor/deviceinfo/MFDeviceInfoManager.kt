/*
 * Reads device facts from the Android framework: screen size in pixels, OS release, brand and
 * model, whether fingerprint unlock is ready, and a device ID. The object holds no state between
 * calls. generateDeviceId is the only method with several steps. It joins the hardware serial with
 * the Android ID, or falls back to a random UUID, and hashes the text through MD5 into 32
 * lowercase hex characters.
 */
package com.eltetor.deviceinfo

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

object MFDeviceInfoManager {


    fun deviceWidth(context: Context): Int{
       return context.resources.displayMetrics.widthPixels
    }

    fun deviceHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }


    /**
     * 判断是否已经开启指纹登录
     */
    fun checkFingerprint(context: Context): Boolean {
        // FingerprintManager exists only from API 23 (M), so older systems always get false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A device without a fingerprint sensor has no such service and gives null.
            val fingerprintManager = context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
            // 键盘锁管理器,判断是否锁屏
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // Fingerprint unlock needs a secure lock screen, so this check runs before the sensor
            // is touched.
            if (!keyguardManager.isKeyguardSecure()) {
                return false
            }
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                return false
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false
            }
            // Reached only when the lock screen is secure, a sensor is present and at least one
            // fingerprint is enrolled.
            true
        } else {
            false
        }
    }

    /**
     * 运行当前系统的版本
     * @return mobile side type string
     */
    fun getDeviceVersion(): String {
        return "Android " + Build.VERSION.RELEASE
    }

    /**
     * 获取设备的品牌名称
     * @return phone brand string
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    val deviceModel: String
        get() = Build.MODEL

    /**
     * 设备唯一ID
     *
     *
     * 如果设备无法获取关键ID,那么直接用UUID作为ID
     *
     * @param context Activity
     * @return Device ID
     */
    @SuppressLint("HardwareIds")
    fun generateDeviceId(context: Context): String {
        val deviceId = StringBuilder()

        try {

            val serial = Build.SERIAL
            // The serial counts only when it is non-empty and not the literal "unknown".
            if (!TextUtils.isEmpty(serial) && serial != "unknown") {
                deviceId.append(serial)
                val androidID = getAndroidID(context)
                if (!TextUtils.isEmpty(androidID)) {
                    deviceId.append(androidID)
                    // With both parts present, the ID is MD5(serial + Android ID), so it stays the
                    // same across calls while neither part changes.
                    return MD5(deviceId.toString())
                }
            }
            // If the serial passed but the Android ID was empty, the serial is still in the
            // builder, so the hashed text is serial + UUID. Otherwise it is the UUID alone. A new
            // UUID is drawn on every call, so an ID from this path differs each time.
            val UUID = getUUID()
            if (!TextUtils.isEmpty(UUID)) {
                deviceId.append(UUID)
                return MD5(deviceId.toString())
            }
        } catch (e: Exception) {
            Log.e("err", e.message ?: "")
            deviceId.append(getUUID())
            MD5(deviceId.toString())
        }

        return deviceId.toString()
    }


    /**
     * get uuid
     *
     * @return uuid
     */
    private fun getUUID(): String {
        val uuid = UUID.randomUUID()
        // Removing the four dashes leaves 32 hex digits.
        return uuid.toString().replace("-", "")
    }


    /**
     * 获取AndroidID
     *
     * @param context
     * @return android id
     */
    @SuppressLint("HardwareIds")
    private fun getAndroidID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }


    /**
     * MD5加密
     *
     * @param readyEncryptStr 要加密的字符串
     * @return 加密后的字符串
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun MD5(readyEncryptStr: String?): String {
        // A null input gives an empty string, not a hash.
        if (readyEncryptStr == null) {
            return ""
        }
        val md5:MessageDigest

        val su = StringBuilder()
        md5 = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray() encodes in UTF-8 by default.
        val b = md5.digest(readyEncryptStr.toByteArray())
        //bt转换成16进制
        var offset: Int
        for (i in b.indices) {
            offset = b[i].toInt()
            // Kotlin bytes are signed (-128..127), and adding 256 maps them to 0..255; for
            // example, -1 becomes 255.
            if (offset < 0) {
                offset += 256
            }
            val d1 = offset / 16
            val d2 = offset % 16
            // Each byte becomes exactly two digits, high then low: 255 gives "ff" and 10 gives
            // "0a". Leading zeros are kept, so a 16-byte digest yields 32 characters.
            su.append(Integer.toHexString(d1) + Integer.toHexString(d2))
        }


        return su.toString()

    }

}
