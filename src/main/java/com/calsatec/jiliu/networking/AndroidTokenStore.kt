/*
 * Keeps the access token only in memory and keeps the refresh token encrypted in a preferences
 * DataStore, decrypting it on each read. Encryption and decryption run on the IO dispatcher, and
 * clear drops both tokens.
 */
package com.calsatec.jiliu.networking

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.calsatec.jiliu.support.KeystoreCrypto
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Singleton
internal class AndroidTokenStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val crypto: KeystoreCrypto,
) : TokenStore {
    /**
     * Volatile so a token set on one thread is seen by reads on other threads without locking.
     */
    @Volatile
    private var accessToken: String? = null

    override fun accessToken(): String? = accessToken

    override fun updateAccessToken(token: String?) {
        accessToken = token
    }

    override suspend fun refreshToken(): String? {
        // Reads only the current snapshot, and a missing key returns null without calling decrypt.
        val encrypted = context.tokenDataStore.data.first()[KEY_REFRESH_TOKEN] ?: return null
        return withContext(Dispatchers.IO) { crypto.decrypt(encrypted) }
    }

    /**
     * The token, null included, goes through encrypt before the DataStore write, and the result
     * replaces any earlier value.
     */
    override suspend fun saveRefreshToken(token: String?) {
        val encrypted = withContext(Dispatchers.IO) { crypto.encrypt(token) }
        context.tokenDataStore.edit { prefs ->
            prefs[KEY_REFRESH_TOKEN] = encrypted
        }
    }

    override suspend fun clear() {
        accessToken = null
        context.tokenDataStore.edit { prefs -> prefs.remove(KEY_REFRESH_TOKEN) }
    }

    private companion object {
        val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")
    }
}
