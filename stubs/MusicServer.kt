/*
 * Stand-in for the music server, which is outside code and can't be had here: HTTPS on localhost
 * (MockWebServer), serving one folder:
 *   GET  /?json=1                 -> <folder>/info.json, the catalogue
 *   GET  /data/<path>             -> <folder>/data/<path> (metadata.json, normalized/..., icon/...)
 *   POST /api/auth/login          -> a new token when the body is the password it was started with, else 401
 *   POST /api/auth/validate       -> 200 when "Authorization: Bearer <token>" holds a token it issued, else 401
 * Anything else, or a file the folder lacks, is 404. start() makes this JVM trust
 * its certificate, so the app's HttpsURLConnection and a default OkHttpClient reach it unchanged.
 */
package stubs

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

class MusicServer(private val folder: File, private val password: String) : Dispatcher() {
    private val tokens = mutableSetOf<String>()
    val server = MockWebServer()

    /** The address as the app stores it: no scheme, ending in "/". */
    val address get() = "localhost:${server.port}/"

    fun start(): MusicServer {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        store.setCertificateEntry("stub", certificate.certificate)
        val storeFile = File.createTempFile("stub-trust", ".p12").apply { deleteOnExit() }
        storeFile.outputStream().use { store.store(it, "stubpass".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", storeFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = this
        server.start(InetAddress.getByName("localhost"), 0)
        return this
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments.joinToString("/")
        return when {
            request.method == "POST" && path == "api/auth/login" ->
                if (request.body.readUtf8() == password) MockResponse().setBody(UUID.randomUUID().toString().also { tokens += it })
                else MockResponse().setResponseCode(401)
            request.method == "POST" && path == "api/auth/validate" ->
                MockResponse().setResponseCode(if (request.getHeader("Authorization")?.removePrefix("Bearer ") in tokens) 200 else 401)
            request.method == "GET" && path == "" && url.queryParameter("json") == "1" -> serve(File(folder, "info.json"))
            request.method == "GET" && path.startsWith("data/") -> serve(File(folder, path))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun serve(file: File) =
        if (file.isFile) MockResponse().setBody(Buffer().write(file.readBytes())) else MockResponse().setResponseCode(404)
}
