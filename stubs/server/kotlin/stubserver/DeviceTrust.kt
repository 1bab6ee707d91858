package stubserver

import okhttp3.tls.HeldCertificate
import java.io.File
import java.security.KeyStore

/**
 * For the stand-in servers on this machine: one self-signed certificate per name and JVM (kept as
 * PEM in a system property, so a restarted server or another Robolectric sandbox serves the same
 * one), and the device trusting it as a user CA (added to the JVM trust store the platform's
 * default trust manager reads).
 */
fun standInCertificate(name: String, hosts: Collection<String>): HeldCertificate {
    val key = "stubs.cert.$name"
    val pem = System.getProperty(key) ?: HeldCertificate.Builder().commonName("$name stand-in")
        .apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()
        .let { it.certificatePem() + it.privateKeyPkcs8Pem() }.also { System.setProperty(key, it) }
    return HeldCertificate.decode(pem).also { trustOnDevice(it) }
}

private fun trustOnDevice(cert: HeldCertificate) {
    val password = (System.getProperty("javax.net.ssl.trustStorePassword") ?: "changeit").toCharArray()
    val store = KeyStore.getInstance("PKCS12")
    val current = System.getProperty("javax.net.ssl.trustStore")
    if (current == null) store.load(null, null) else File(current).inputStream().use { store.load(it, password) }
    if (store.getCertificateAlias(cert.certificate) != null) return
    store.setCertificateEntry("stand-in-${store.size()}", cert.certificate)
    val file = File.createTempFile("device-trust", ".p12").apply { deleteOnExit() }
    file.outputStream().use { store.store(it, password) }
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    System.setProperty("javax.net.ssl.trustStorePassword", String(password))
    System.setProperty("javax.net.ssl.trustStore", file.path)
}
