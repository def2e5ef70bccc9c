package crypto

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding with one key and IV per installation: made at random on first use and kept
 * in the app's no-backup files, so values encrypted by the store stay readable on later runs.
 * Ciphertext is Base64 (NO_WRAP), as PreferenceFlowMapper reads it.
 */
object CipherKeys {
    private const val KEY_FILE = "cipher_keys"
    private const val KEY_SIZE = 16
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    private var keyFile: File? = null
    private var material: ByteArray? = null

    /** Points the keys at this app's files; DataPreferenceStorage calls it before any value is read. */
    @Synchronized
    fun load(context: Context) {
        val file = File(context.noBackupFilesDir, KEY_FILE)
        if (file != keyFile) {
            keyFile = file
            material = null
        }
    }

    @Synchronized
    private fun material(): ByteArray {
        material?.let { return it }
        val file = checkNotNull(keyFile) { "CipherKeys.load(context) has not run" }
        val bytes = if (file.length() == (2 * KEY_SIZE).toLong()) {
            file.readBytes()
        } else {
            ByteArray(2 * KEY_SIZE).also {
                SecureRandom().nextBytes(it)
                file.writeBytes(it)
            }
        }
        material = bytes
        return bytes
    }

    fun key(): ByteArray = material().copyOfRange(0, KEY_SIZE)

    fun iv(): ByteArray = material().copyOfRange(KEY_SIZE, 2 * KEY_SIZE)

    fun encrypt(plainText: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key(), "AES"), IvParameterSpec(iv()))
        return Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** Null when the text does not decrypt with this installation's key, or decrypts to nothing. */
    fun decrypt(encrypted: String): String? {
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        val plain = try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key(), "AES"), IvParameterSpec(iv()))
            cipher.doFinal(bytes)
        } catch (e: Exception) {
            Log.e(CipherKeys::class.simpleName, "Problem with bytes decryption", e)
            null
        }
        return if (plain != null && plain.isNotEmpty()) String(plain, Charsets.UTF_8) else null
    }

    /** Run on the filter's stop path: takes down the notification (id 1) that the stopped filter left. */
    fun onFilterStopped(context: Context) {
        NotificationManagerCompat.from(context).cancel(1)
    }
}
