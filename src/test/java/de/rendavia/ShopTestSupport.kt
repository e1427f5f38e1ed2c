package de.rendavia

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.rendavia.common.time.Day
import de.rendavia.common.time.TimeSource
import de.rendavia.core.client.gson.DateTypeAdapter
import de.rendavia.core.client.gson.DayTypeAdapter
import de.rendavia.core.http.converter.ProductPropertyTypeTypeAdapter
import java.util.Date

/** A clock standing still at [epochMillis], for the library's time-dependent rules. */
class FixedTimeSource(override val epochMillis: Long) : TimeSource {
    override val millis: Long get() = epochMillis
    override val timeOffset: Long get() = 0
    override fun toPersisted(monoTime: Long) = monoTime
    override fun fromPersisted(persistTime: Long) = persistTime
}

/** The library's Gson as its GsonModule builds it: Date and Day adapters, product property types. */
fun shopGson(): Gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, DateTypeAdapter())
    .registerTypeAdapter(Day::class.java, DayTypeAdapter())
    .also { ProductPropertyTypeTypeAdapter().initializeBuilder(it) }
    .create()

/**
 * A product configuration as product_config/categories_and_articles answers it: one product sold
 * up to 30 days ahead and up to an hour late, with a validity start and a start stop, and its
 * two articles.
 */
const val PRODUCT_CONFIG = """{"cacheSerial":"p1","categories":[{"id":1,"symbolicName":"tickets","products":[
 {"id":7,"symbolicName":"single","displayName":"Einzelfahrt","taxRate":7,
  "salePeriod":{"preSalePeriod":"P30D","postSalePeriod":"PT1H"},
  "properties":[
   {"id":1,"symbolicName":"_requestedValidityStart","propertyType":{"id":1,"symbolicName":"start","metaType":"DATETIME"}},
   {"id":2,"symbolicName":"_requestedStart","propertyType":{"id":2,"symbolicName":"stop","metaType":"STOP_POINT"}}]}]}],
 "articles":[{"id":70,"articleNumber":"A-1","productId":7,"price":2.50},{"id":71,"articleNumber":"A-2","productId":7,"price":3.00}]}"""
