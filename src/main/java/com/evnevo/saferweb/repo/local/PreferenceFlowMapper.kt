/*
 * Adapts one upstream flow into one field's value for a downstream collector, with the field
 * chosen by the index fixed when the mapper is built. Most indices read a single key from a
 * Preferences snapshot. Index 9 instead expects a Base64 string and decrypts it with AES/CBC,
 * using key and IV bytes from CipherKeys. Indices 19 and above forward the value unchanged as
 * UserInfoResponseData. Each branch emits exactly one value per upstream value.
 */
package com.evnevo.saferweb.repo.local

import android.util.Base64
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import crypto.CipherKeys
import kotlinx.coroutines.flow.FlowCollector
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Maps each upstream value according to index and forwards it to the downstream collector.
class PreferenceFlowMapper(
    private val collector: FlowCollector<Any?>,
    private val index: Int,
) : FlowCollector<Any?> {
    /**
     * Every value an instance receives goes down the same branch, and each branch emits exactly
     * once, so the downstream flow keeps the upstream's timing.
     */
    override suspend fun emit(value: Any?) {
        when (index) {
            // A key absent from the snapshot yields null here rather than an error.
            0 -> collector.emit((value as Preferences)[PreferenceKeys.authTokenKey])
            1 -> collector.emit((value as Preferences)[PreferenceKeys.deviceIdKey])
            2 -> collector.emit((value as Preferences)[PreferenceKeys.firebaseIdKey])
            3 -> collector.emit((value as Preferences)[PreferenceKeys.previousVersionKey])
            4 -> collector.emit((value as Preferences)[PreferenceKeys.randomNumberKey])
            5 -> collector.emit((value as Preferences)[PreferenceKeys.referralIdKey])
            6 -> collector.emit((value as Preferences)[PreferenceKeys.refreshTokenKey])
            7 -> collector.emit((value as Preferences)[PreferenceKeys.languageSelectedKey])
            8 -> collector.emit((value as Preferences)[PreferenceKeys.userInfoKey])
            9 -> {
                // Decrypts the Base64 encoded AES/CBC value; emits null when missing or undecryptable.
                val encrypted = value as String?
                var decrypted: String? = null
                // A null input skips decoding and decryption and emits null.
                if (encrypted != null) {
                    // Base64.decode sits outside the try, so malformed Base64 throws
                    // IllegalArgumentException to the caller instead of emitting null.
                    val encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP)
                    val key = CipherKeys.key()
                    val iv = CipherKeys.iv()
                    // Any exception from cipher setup or decryption, such as bad padding, is
                    // logged and becomes null.
                    val decryptedBytes: ByteArray? = try {
                        val keySpec = SecretKeySpec(key, "AES")
                        val ivSpec = IvParameterSpec(iv)
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                        // doFinal decrypts and strips the PKCS5 padding in one call.
                        cipher.doFinal(encryptedBytes)
                    } catch (e: Exception) {
                        Log.e(CipherKeys::class.simpleName, "Problem with bytes decryption", e)
                        null
                    }
                    // An empty plaintext is handled like a failure and emits null.
                    if (decryptedBytes != null && decryptedBytes.isNotEmpty()) {
                        decrypted = String(decryptedBytes, Charsets.UTF_8)
                    }
                }
                collector.emit(decrypted)
            }

            10 -> collector.emit((value as Preferences)[PreferenceKeys.userRelatedDataKey])
            11 -> collector.emit((value as Preferences)[PreferenceKeys.termsAndPrivacyPolicyKey])
            // Emits only whether credentials are stored, as a Boolean, not their value; index 18
            // does the same.
            12 -> collector.emit((value as Preferences)[PreferenceKeys.credentialsKey] != null)
            13 -> collector.emit((value as Preferences)[PreferenceKeys.basicUserKey])
            14 -> collector.emit((value as Preferences)[PreferenceKeys.firstTimeOpenedKey])
            15 -> collector.emit((value as Preferences)[PreferenceKeys.disableNotificationsKey])
            16 -> collector.emit((value as Preferences)[PreferenceKeys.oldUserWithDefaultLangKey])
            17 -> collector.emit((value as Preferences)[PreferenceKeys.protectionEnabledKey])
            18 -> collector.emit((value as Preferences)[PreferenceKeys.credentialsKey] != null)
            // The cast only checks the type, so a null value passes through unchanged.
            19 -> collector.emit(value as UserInfoResponseData?)

            20 -> collector.emit(value as UserInfoResponseData?)

            21 -> collector.emit(value as UserInfoResponseData?)

            22 -> collector.emit(value as UserInfoResponseData?)

            23 -> collector.emit(value as UserInfoResponseData?)

            else -> collector.emit(value as UserInfoResponseData?)
        }
    }
}
