/*
 * Builds a REST client of a given class by reflection. It picks a public constructor taking two
 * Strings (base URL, API key) or four Strings (adding user name and password), depending on
 * whether the Config user name is blank.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

object BackendRestClientFactory {

    fun <T:Any> create(client: Class<T>, config: Config): T {
        try {
            // The constructor with credentials is only used when a user name is configured
            if (config.getRestUsername() == null || config.getRestUsername().trim { it <= ' ' }.isEmpty()) {
                val constructor = client.getConstructor(String::class.java, String::class.java)
                return constructor.newInstance(config.getRestBaseUrl(), config.getRestApiKey())
            }


            val constructor = client.getConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java)
            return constructor.newInstance(config.getRestBaseUrl(), config.getRestApiKey(),
                    config.getRestUsername(), config.getRestPassword())
        } catch (e: Exception) {
            throw RuntimeException("Klasse fuer den REST Zugriff konnte nicht instanziiert werden. Kein gueltiger"
                    + "Konstruktor wurde gefunden.", e)
        }

    }


}
