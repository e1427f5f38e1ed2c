/*
 * Issues GET, PUT and POST calls by starting a new MAsyncTask for each request. Each task gets the
 * URL, method name, headers, optional body and the caller's callback. With sslCheck false, the
 * constructor writes static HttpsURLConnection defaults that outlive the instance. Constructing
 * another instance with sslCheck true does not restore them.
 */
package de.elnovel.mlogin.service

import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

class MRestService(sslCheck: Boolean) {

    init {
        // Without the SSL check, certificates and host names are accepted unverified for all HTTPS connections
        if (!sslCheck) {
            val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
                override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {}
            })

            val sc = SSLContext.getInstance("SSL")
            sc.init(null, trustAllCerts, SecureRandom())

            val allHostsValid = HostnameVerifier { _, _ -> true }

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid)
        }
    }

    fun get(url: String, headers: Map<String, String>, callback: (result: MRestResult) -> Unit) {
        // GET sends no body, so null fills the body slot.
        MAsyncTask(url, "GET", headers, null, callback).execute()
    }

    fun put(url: String, headers: Map<String, String>, body: ByteArray, callback: (result: MRestResult) -> Unit) {
        // The bytes go out as given; the services pass UTF-8 bytes from toByteArray.
        MAsyncTask(url, "PUT", headers, body, callback).execute()
    }

    fun post(url: String, headers: Map<String, String>, body: ByteArray, callback: (result: MRestResult) -> Unit) {
        // Follows the same path as put and differs only in the method name.
        MAsyncTask(url, "POST", headers, body, callback).execute()
    }
}
