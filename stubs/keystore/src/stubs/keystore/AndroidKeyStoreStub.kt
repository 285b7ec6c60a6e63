// A stand-in for the device's Android keystore, which Robolectric lacks: an in-memory
// "AndroidKeyStore" security provider with the KeyStore and the AES KeyGenerator that the app's
// KeystoreCrypto uses. The start command and the tests install it; keys live as long as the process.
package stubs.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Registers, once per process, an AndroidKeyStore provider whose KeyStore and AES KeyGenerator
 * share one in-memory alias map: a key generated under a spec's alias is stored there for the key
 * store to read or delete.
 */
object AndroidKeyStoreStub {
    private const val NAME = "AndroidKeyStore"

    internal val keys = ConcurrentHashMap<String, Key>()

    /** Installs the provider once per process. */
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(StubProvider())
    }

    private class StubProvider : Provider(NAME, "1.0", "In-memory stand-in for the Android keystore") {
        init {
            put("KeyStore.$NAME", StubKeyStore::class.java.name)
            put("KeyGenerator.AES", StubAesKeyGenerator::class.java.name)
        }
    }
}

class StubKeyStore : KeyStoreSpi() {
    private val keys get() = AndroidKeyStoreStub.keys
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        keys[alias] = key
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
        throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) {
        keys.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
    override fun engineSize(): Int = keys.size
    override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
}

/** Makes a random AES key and stores it in the stub keystore under the spec's alias. */
class StubAesKeyGenerator : KeyGeneratorSpi() {
    private var alias: String? = null
    private var bits = 256
    private var random = SecureRandom()

    override fun engineInit(random: SecureRandom) {
        this.random = random
    }

    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        val spec = params as KeyGenParameterSpec
        alias = spec.keystoreAlias
        if (spec.keySize > 0) bits = spec.keySize
        if (random != null) this.random = random
    }

    override fun engineInit(keysize: Int, random: SecureRandom) {
        bits = keysize
        this.random = random
    }

    override fun engineGenerateKey(): SecretKey {
        // Unlike the Android keystore, whose secret key material cannot be exported, this key is a
        // plain SecretKeySpec whose raw bytes can be read.
        val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
        alias?.let { AndroidKeyStoreStub.keys[it] = key }
        return key
    }
}
