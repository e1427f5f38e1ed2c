/*
 * Stores tickets in one SQLite table and rebuilds them as Ticket objects, using a single
 * MobitickDatabase helper for every read and write. Each read builds a Cursor through a query
 * helper. mapToTickets then walks and closes that cursor, passing each row to mapTicket, which
 * attaches the payload and unlock key only for DOWNLOADED and UNLOCKED rows. Writes go through
 * toContentValues and then save or delete, which broadcast to the integrator and bump lastChange,
 * so flows built on lastChange query again. The nested Schema object holds the column names, the
 * projection every query uses, the create statement and the per-version ALTER statements.
 */
package de.elnovel.mobitick.repository

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickBroadcastHandler
import de.elnovel.mobitick.common.getLongValue
import de.elnovel.mobitick.common.getStringValue
import de.elnovel.mobitick.common.getStringValueOrNull
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.model.Zone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import io.reactivex.rxjava3.core.Observable

/**
 * Holds no cursor or connection between calls: each method asks the helper for a readable or
 * writable database when it runs. Every insert, update and delete in this class goes through save
 * or delete, so notifyChange follows each write.
 */
class TicketRepository(
    private val mobitickDatabase: MobitickDatabase,
) {
    companion object {
        /**
         * Used as the log tag for the save messages.
         */
        const val TAG = "TicketRepository"
    }

    /**
     * Trigger this flow to force a recalculation of the [Ticket]s.
     */
    val lastChange = MutableStateFlow(0L)

    /**
     * Returns an open cursor that the caller must close, which mapToTickets does. Status is
     * matched by enum name because toContentValues stores status.name, and rows come newest id
     * first.
     */
    private fun queryAllByStatus(status: TicketStatus): Cursor {
        val db = mobitickDatabase.readableDatabase
        // SELECT *
        // FROM tickets
        // WHERE status = ?
        // ORDER BY id DESC
        return db.query(
            Schema.TABLE_NAME,
            Schema.TICKET_COLUMNS,
            "${Schema.COLUMN_NAME_STATUS} = ?",
            arrayOf(status.name),
            null,
            null,
            "${Schema.COLUMN_NAME_ID} DESC",
        )
    }

    /**
     * The created comparison is strict. With createdAfter = 1000, a row created at 1000 is not
     * counted and a row created at 1001 is. queryNumEntries returns the count directly, so no
     * cursor is left to close.
     */
    private fun countByStatusAndCreatedAfter(status: TicketStatus, createdAfter: Long): Long {
        val db = mobitickDatabase.readableDatabase
        // SELECT COUNT(*)
        // FROM tickets
        // WHERE status = ?
        // AND created > ?
        return DatabaseUtils.queryNumEntries(
            db,
            Schema.TABLE_NAME,
            "${Schema.COLUMN_NAME_STATUS} = ? AND ${Schema.COLUMN_NAME_CREATED} > ?",
            arrayOf(status.name, createdAfter.toString()),
        )
    }

    // Maps a cursor to a Ticket. The mapping should be consistent with the Schema columns.
    private fun mapTicket(cursor: Cursor): Ticket {
        // A blank guthaben_konto means no account and becomes null, mirroring toContentValues,
        // which writes "" for null. Any non-blank value must be a GuthabenKontoDto name, or
        // valueOf throws IllegalArgumentException. Integer columns are read as Long and narrowed
        // with toInt.
        val product = TicketProduct(
            id = cursor.getStringValue(Schema.COLUMN_NAME_PRODUCT_ID),
            title = cursor.getStringValue(Schema.COLUMN_NAME_PRODUCT_TITLE),
            icon = cursor.getStringValue(Schema.COLUMN_NAME_PRODUCT_ICON),
            secureMobileTicketingTypes = cursor.getStringValue(Schema.COLUMN_NAME_PRODUCT_SECURE_MOBILE_TICKETING_TYPES),
            priceInCent = cursor.getLongValue(Schema.COLUMN_NAME_PRICE_IN_CENT).toInt(),
            guthabenKonto = cursor.getStringValue(Schema.COLUMN_NAME_GUTHABEN_KONTO)
                .takeIf { it.isNotBlank() }?.let { GuthabenKontoDto.valueOf(it) },
            productGroupId = cursor.getStringValue(Schema.COLUMN_NAME_PRODUCT_GROUP_ID),
            stripsToCreate = cursor.getLongValue(Schema.COLUMN_NAME_STRIPS_TO_CREATE).toInt(),
        )
        // The zones column is read with the OrNull variant because it may hold NULL. On write,
        // zones are joined by their names with commas, so two zones named X and Y are stored as
        // "X,Y".
        val config = TicketConfig(
            stripsToConsume = cursor.getLongValue(Schema.COLUMN_NAME_STRIPS_TO_CONSUME).toInt(),
            consumer = cursor.getStringValue(Schema.COLUMN_NAME_CONSUMER),
            startLocationId = cursor.getStringValue(Schema.COLUMN_NAME_START_LOCATION_ID),
            startLocationName = cursor.getStringValue(Schema.COLUMN_NAME_START_LOCATION_NAME),
            startLocationRegion = cursor.getStringValue(Schema.COLUMN_NAME_START_LOCATION_REGION),
            validFrom = cursor.getStringValue(Schema.COLUMN_NAME_VALID_FROM),
            zones = Zone.parseList(cursor.getStringValueOrNull(Schema.COLUMN_NAME_ZONES))
        )
        // The status column must hold a TicketStatus name, or valueOf throws. This base ticket
        // carries only the columns every status has; payload and unlock key are added below
        // depending on status.
        val ticket = Ticket(
            id = cursor.getLongValue(Schema.COLUMN_NAME_ID),
            status = TicketStatus.valueOf(cursor.getStringValue(Schema.COLUMN_NAME_STATUS)),
            created = cursor.getLongValue(Schema.COLUMN_NAME_CREATED),
            product = product,
            config = config,
            ticketUuid = cursor.getStringValue(Schema.COLUMN_NAME_TICKET_UUID),
            downloadKey = cursor.getStringValue(Schema.COLUMN_NAME_DOWNLOAD_KEY),
            clientId = cursor.getStringValue(Schema.COLUMN_NAME_CLIENT_ID),
        )
        // Only DOWNLOADED rows get a payload, and only UNLOCKED rows get both a payload and an
        // unlock key. Any other status returns the base ticket, so payload or key columns stored
        // in such a row are not read back.
        return when (ticket.status) {
            TicketStatus.DOWNLOADED -> ticket.copy(
                payload = mapTicketPayload(cursor),
            )
            TicketStatus.UNLOCKED -> ticket.copy(
                payload = mapTicketPayload(cursor),
                unlockKey = mapTicketUnlockKey(cursor)
            )
            else -> ticket
        }
    }

    /**
     * Inverts the encodings used in toContentValues. A ticket_transfer of 1 becomes true and
     * anything else false. An original_creation_timestamp of 0 becomes null, so a real timestamp
     * of 0 would also read back as null. The two positional arguments get fixed values because no
     * column holds them, so a save-and-reload round trip resets them.
     */
    private fun mapTicketPayload(cursor: Cursor): TicketPayload {
        return TicketPayload(
            ticketNumber = cursor.getStringValue(Schema.COLUMN_NAME_TICKET_NUMBER),
            ticketTransfer = cursor.getLongValue(Schema.COLUMN_NAME_TICKET_TRANSFER) == 1L,
            originalCreationTimestamp = cursor.getLongValue(Schema.COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP)
                .takeIf { it != 0L },
            encryptedProduct = cursor.getStringValue(Schema.COLUMN_NAME_ENCRYPTED_PRODUCT),
            encryptedSecureImage = cursor.getStringValue(Schema.COLUMN_NAME_ENCRYPTED_SECURE_IMAGE),
            validityBegin = cursor.getLongValue(Schema.COLUMN_NAME_VALIDITY_BEGIN),
            validityEnd = cursor.getLongValue(Schema.COLUMN_NAME_VALIDITY_END),
            customerName = cursor.getStringValue(Schema.COLUMN_NAME_CUSTOMER_NAME),
            // values that are not stored in the table
            false,
            0,
            aboUuid = cursor.getStringValue(Schema.COLUMN_NAME_ABO_UUID),
            aboPt120SubscriptionID = cursor.getStringValue(Schema.COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID),
            decryptedBarcode = cursor.getStringValueOrNull(Schema.COLUMN_NAME_DECRYPTED_BARCODE),
            decryptedSecureImage = cursor.getStringValueOrNull(Schema.COLUMN_NAME_DECRYPTED_SECURE_IMAGE),
        )
    }

    /**
     * Reads the one-time key and IV as stored strings; mapTicket calls this only for UNLOCKED
     * rows.
     */
    private fun mapTicketUnlockKey(cursor: Cursor): TicketUnlockKey {
        return TicketUnlockKey(
            oneTimeKey = cursor.getStringValue(Schema.COLUMN_NAME_ONE_TIME_KEY),
            oneTimeIv = cursor.getStringValue(Schema.COLUMN_NAME_ONE_TIME_IV),
        )
    }

    /**
     * Reads the cursor to its end in cursor order and closes it through use, even if mapTicket
     * throws. An empty cursor yields an empty list.
     */
    private fun mapToTickets(cursor: Cursor): List<Ticket> {
        val tickets = mutableListOf<Ticket>()
        cursor.use { cursor ->
            while (cursor.moveToNext()) {
                val ticket = mapTicket(cursor)
                tickets.add(ticket)
            }
        }
        return tickets
    }

    /**
     * Looks for the broadcast handler on the app scope first, then on the activity scope. If
     * neither implements MobitickBroadcastHandler it throws. Because save and delete call this
     * after their write, the row change stays in place but lastChange is not bumped.
     */
    private fun notifyChange() {
        val services = ValviNor.services
        // the broadcast handler is implemented by either the app scope or the activity scope of the integrator
        val broadcastHandler = when {
            services.integratorAppScope is MobitickBroadcastHandler ->
                services.integratorAppScope as MobitickBroadcastHandler
            services.integratorActivityScope is MobitickBroadcastHandler ->
                services.integratorActivityScope as MobitickBroadcastHandler
            else -> throw IllegalStateException("integrator not found for ${MobitickBroadcastHandler::class.java}")
        }
        broadcastHandler.broadcastTicketUpdate()
        // MutableStateFlow drops a value equal to the current one, so a fresh nanoTime reading is
        // needed for the flow to emit and for findAllUnlockedFlow to query again.
        lastChange.value = System.nanoTime()
    }

    /**
     * The id is never put into the values, so insert lets SQLite assign the INTEGER PRIMARY KEY
     * and update leaves it unchanged. Payload and unlock-key columns are put only when those
     * objects are non-null. An update from a ticket without them therefore keeps the old values in
     * those columns.
     */
    private fun toContentValues(ticket: Ticket): ContentValues {
        val cv = ContentValues()
        cv.put(Schema.COLUMN_NAME_STATUS, ticket.status.name)
        cv.put(Schema.COLUMN_NAME_CREATED, ticket.created)
        cv.put(Schema.COLUMN_NAME_PRODUCT_ID, ticket.product.id)
        cv.put(Schema.COLUMN_NAME_PRODUCT_GROUP_ID, ticket.product.productGroupId)
        cv.put(Schema.COLUMN_NAME_STRIPS_TO_CREATE, ticket.product.stripsToCreate)
        cv.put(Schema.COLUMN_NAME_PRODUCT_TITLE, ticket.product.title)
        cv.put(Schema.COLUMN_NAME_PRODUCT_ICON, ticket.product.icon)
        cv.put(Schema.COLUMN_NAME_PRODUCT_SECURE_MOBILE_TICKETING_TYPES, ticket.product.secureMobileTicketingTypes)
        cv.put(Schema.COLUMN_NAME_PRICE_IN_CENT, ticket.product.priceInCent)
        cv.put(Schema.COLUMN_NAME_STRIPS_TO_CONSUME, ticket.config.stripsToConsume)
        cv.put(Schema.COLUMN_NAME_START_LOCATION_ID, ticket.config.startLocationId)
        cv.put(Schema.COLUMN_NAME_START_LOCATION_NAME, ticket.config.startLocationName)
        cv.put(Schema.COLUMN_NAME_START_LOCATION_REGION, ticket.config.startLocationRegion)
        cv.put(Schema.COLUMN_NAME_VALID_FROM, ticket.config.validFrom)
        cv.put(Schema.COLUMN_NAME_CONSUMER, ticket.config.consumer)
        // A ticket with no zones is stored as an empty string.
        cv.put(Schema.COLUMN_NAME_ZONES, ticket.config.zones.joinToString(",") { it.name })
        cv.put(Schema.COLUMN_NAME_TICKET_UUID, ticket.ticketUuid)
        cv.put(Schema.COLUMN_NAME_DOWNLOAD_KEY, ticket.downloadKey)
        // A null account and a null client id are both stored as "". mapTicket turns a blank
        // account back into null.
        cv.put(Schema.COLUMN_NAME_GUTHABEN_KONTO, ticket.product.guthabenKonto?.name ?: "")
        cv.put(Schema.COLUMN_NAME_CLIENT_ID, ticket.clientId ?: "")

        ticket.payload?.let {
            cv.put(Schema.COLUMN_NAME_TICKET_NUMBER, it.ticketNumber)
            // ContentValues stores the Boolean as 1 or 0, which mapTicketPayload turns back into a
            // Boolean by comparing with 1L.
            cv.put(Schema.COLUMN_NAME_TICKET_TRANSFER, it.ticketTransfer)
            // A null timestamp is stored as 0, and mapTicketPayload maps 0 back to null.
            cv.put(Schema.COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP, it.originalCreationTimestamp ?: 0L)
            cv.put(Schema.COLUMN_NAME_ENCRYPTED_PRODUCT, it.encryptedProduct)
            cv.put(Schema.COLUMN_NAME_ENCRYPTED_SECURE_IMAGE, it.encryptedSecureImage)
            cv.put(Schema.COLUMN_NAME_VALIDITY_BEGIN, it.validityBegin)
            cv.put(Schema.COLUMN_NAME_VALIDITY_END, it.validityEnd)
            cv.put(Schema.COLUMN_NAME_CUSTOMER_NAME, it.customerName)
            cv.put(Schema.COLUMN_NAME_ABO_UUID, it.aboUuid)
            cv.put(Schema.COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID, it.aboPt120SubscriptionID)
            cv.put(Schema.COLUMN_NAME_DECRYPTED_BARCODE, it.decryptedBarcode)
            cv.put(Schema.COLUMN_NAME_DECRYPTED_SECURE_IMAGE, it.decryptedSecureImage)
        }

        ticket.unlockKey?.let {
            cv.put(Schema.COLUMN_NAME_ONE_TIME_KEY, it.oneTimeKey)
            cv.put(Schema.COLUMN_NAME_ONE_TIME_IV, it.oneTimeIv)
        }
        return cv
    }

    /**
     * Runs the blocking query on the IO dispatcher, so it may be called from the main thread
     * inside a coroutine. Results come newest id first.
     */
    suspend fun findAllUnlocked(): List<Ticket> {
        return withContext(Dispatchers.IO) {
            mapToTickets((queryAllByStatus(TicketStatus.UNLOCKED)))
        }
    }

    /**
     * The initial value 0 triggers one query on collection, and each later save or delete that
     * bumps lastChange triggers another. Each emission is a freshly read list.
     */
    fun findAllUnlockedFlow(): Flow<List<Ticket>> = lastChange.map { findAllUnlocked() }

    /**
     * Blocking, with no dispatcher switch, so the caller chooses the thread. There is no ORDER BY,
     * so if several rows share a uuid, SQLite decides which one comes first. Returns null when no
     * row matches.
     */
    fun findByUuid(uuid: String): Ticket? {
        val db = mobitickDatabase.readableDatabase
        // SELECT *
        // FROM ${Schema.TABLE_NAME}
        // WHERE ${Schema.COLUMN_NAME_TICKET_UUID} = uuid
        val cursor = db.query(
            Schema.TABLE_NAME,
            Schema.TICKET_COLUMNS,
            "${Schema.COLUMN_NAME_TICKET_UUID} = ?",
            arrayOf(uuid),
            null,
            null,
            null,
        )
        return mapToTickets(cursor).firstOrNull()
    }

    /**
     * Returns tickets of every status, newest id first. The call is blocking.
     */
    fun findAll(): List<Ticket> {
        val cursor = mobitickDatabase.readableDatabase.query(
            Schema.TABLE_NAME,
            Schema.TICKET_COLUMNS,
            null,
            null,
            null,
            null,
            "${Schema.COLUMN_NAME_ID} DESC",
        )
        return mapToTickets(cursor)
    }

    /**
     * Three separate queries are concatenated in the order PENDING, DOWNLOADED, NODOWNLOAD, each
     * sorted newest id first within its group. Pending ids 5 and 2 plus downloaded id 7 give [5,
     * 2, 7].
     */
    suspend fun findAllPendingOrDownloaded(): List<Ticket> {
        return withContext(Dispatchers.IO) {
            queryAllByStatus(TicketStatus.PENDING).let(::mapToTickets) +
            queryAllByStatus(TicketStatus.DOWNLOADED).let(::mapToTickets) +
            queryAllByStatus(TicketStatus.NODOWNLOAD).let(::mapToTickets)
        }
    }

    /**
     * fromCallable delays the query until subscription and runs it again for each subscriber, on
     * whatever scheduler the subscriber supplies.
     */
    fun findAllDownloaded(): Observable<List<Ticket>> {
        return Observable.fromCallable {
            mapToTickets(queryAllByStatus(TicketStatus.DOWNLOADED))
        }
    }

    /**
     * A null id means a new row. The id returned by insert is copied into the returned ticket, so
     * callers must use the return value to get the id. A non-null id updates the row with that id.
     * Both branches log and then call notifyChange, which can throw after the write has been made.
     */
    fun save(ticket: Ticket): Ticket {
        val db = mobitickDatabase.writableDatabase
        val saveTicket = if (ticket.id == null) {
            val rowId = db.insert(Schema.TABLE_NAME, null, toContentValues(ticket))
            val updatedTicket = ticket.copy(id = rowId)
            ValviNor.log.i(TAG, "Saved new ticket: $updatedTicket")
            notifyChange()
            updatedTicket
        } else {
            db.update(
                Schema.TABLE_NAME,
                toContentValues(ticket),
                "${Schema.COLUMN_NAME_ID}=?",
                arrayOf(ticket.id.toString()),
            )
            ValviNor.log.i(TAG, "Updated ticket: $ticket")
            notifyChange()
            ticket
        }
        return saveTicket
    }

    /**
     * Broadcasts only when at least one row was removed. Because id is the primary key, at most
     * one row matches, so true means the ticket existed and is now gone.
     */
    fun delete(ticket: Ticket): Boolean {
        val db = mobitickDatabase.writableDatabase
        val count = db.delete(
            Schema.TABLE_NAME,
            "${Schema.COLUMN_NAME_ID} = ?",
            arrayOf(ticket.id.toString()),
        )
        if (count > 0) {
            notifyChange()
        }
        return count == 1
    }

    /**
     * Query results are mapped through column-name constants. A new column therefore needs a
     * constant here, an entry in TICKET_COLUMNS, a line in createTableStatement, an updateXtoY
     * step, and handling in mapTicket and toContentValues.
     */
    object Schema {
        const val TABLE_NAME = "tickets"
        const val COLUMN_NAME_ID = "id"
        const val COLUMN_NAME_STATUS = "status"
        const val COLUMN_NAME_GUTHABEN_KONTO = "guthaben_konto"
        const val COLUMN_NAME_CREATED = "created"
        const val COLUMN_NAME_PRODUCT_ID = "product_id"
        const val COLUMN_NAME_PRODUCT_GROUP_ID = "product_group_id"
        const val COLUMN_NAME_STRIPS_TO_CREATE = "strips_to_create"
        const val COLUMN_NAME_PRODUCT_TITLE = "product_title"
        const val COLUMN_NAME_PRODUCT_ICON = "productIcon"
        const val COLUMN_NAME_PRODUCT_SECURE_MOBILE_TICKETING_TYPES = "productSecureMobileTicketingTypes"
        const val COLUMN_NAME_PRICE_IN_CENT = "price_in_cent"
        const val COLUMN_NAME_STRIPS_TO_CONSUME = "strips_to_consume"
        const val COLUMN_NAME_CONSUMER = "consumer"
        const val COLUMN_NAME_START_LOCATION_ID = "start_location_id"
        const val COLUMN_NAME_START_LOCATION_NAME = "start_location_name"
        const val COLUMN_NAME_START_LOCATION_REGION = "start_location_region"
        const val COLUMN_NAME_VALID_FROM = "valid_from"
        const val COLUMN_NAME_TICKET_NUMBER = "ticket_number"
        const val COLUMN_NAME_ENCRYPTED_PRODUCT = "encrypted_product"
        const val COLUMN_NAME_ENCRYPTED_SECURE_IMAGE = "encrypted_secure_image"
        const val COLUMN_NAME_VALIDITY_BEGIN = "validity_begin"
        const val COLUMN_NAME_VALIDITY_END = "validity_end"
        const val COLUMN_NAME_CUSTOMER_NAME = "customer_name"
        const val COLUMN_NAME_ONE_TIME_KEY = "one_time_key"
        const val COLUMN_NAME_ONE_TIME_IV = "one_time_iv"
        const val COLUMN_NAME_TICKET_UUID = "ticket_uuid"
        const val COLUMN_NAME_DOWNLOAD_KEY = "download_key"
        const val COLUMN_NAME_ZONES = "zones"
        const val COLUMN_NAME_DECRYPTED_BARCODE = "decrypted_barcode"
        const val COLUMN_NAME_DECRYPTED_SECURE_IMAGE = "decrypted_secure_image"
        /**
         * The COLUMN_ABO_ constants and the COLUMN_NAME_ABO_ aliases hold the same strings, so
         * both names refer to one column.
         */
        const val COLUMN_ABO_UUID = "abo_uuid"
        const val COLUMN_ABO_PT120_SUBSCRIPTION_ID = "abo_pt120_subscription_id"
        const val COLUMN_NAME_ABO_UUID = COLUMN_ABO_UUID
        const val COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID = COLUMN_ABO_PT120_SUBSCRIPTION_ID
        const val COLUMN_NAME_CLIENT_ID = "client_id"
        const val COLUMN_NAME_TICKET_TRANSFER = "ticket_transfer"
        const val COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP = "original_creation_timestamp"

        /**
         * The projection passed to every query in this repository. A column left out here cannot
         * be read by mapTicket.
         */
        val TICKET_COLUMNS = arrayOf(
            COLUMN_NAME_ID,
            COLUMN_NAME_STATUS,
            COLUMN_NAME_CREATED,
            COLUMN_NAME_PRODUCT_ID,
            COLUMN_NAME_PRODUCT_GROUP_ID,
            COLUMN_NAME_STRIPS_TO_CREATE,
            COLUMN_NAME_PRODUCT_TITLE,
            COLUMN_NAME_PRODUCT_ICON,
            COLUMN_NAME_PRODUCT_SECURE_MOBILE_TICKETING_TYPES,
            COLUMN_NAME_PRICE_IN_CENT,
            COLUMN_NAME_STRIPS_TO_CONSUME,
            COLUMN_NAME_CONSUMER,
            COLUMN_NAME_START_LOCATION_ID,
            COLUMN_NAME_START_LOCATION_NAME,
            COLUMN_NAME_START_LOCATION_REGION,
            COLUMN_NAME_VALID_FROM,
            COLUMN_NAME_TICKET_UUID,
            COLUMN_NAME_DOWNLOAD_KEY,
            COLUMN_NAME_TICKET_NUMBER,
            COLUMN_NAME_ENCRYPTED_PRODUCT,
            COLUMN_NAME_ENCRYPTED_SECURE_IMAGE,
            COLUMN_NAME_VALIDITY_BEGIN,
            COLUMN_NAME_VALIDITY_END,
            COLUMN_NAME_CUSTOMER_NAME,
            COLUMN_NAME_ZONES,
            COLUMN_NAME_ONE_TIME_KEY,
            COLUMN_NAME_ONE_TIME_IV,
            COLUMN_NAME_DECRYPTED_BARCODE,
            COLUMN_NAME_DECRYPTED_SECURE_IMAGE,
            COLUMN_NAME_GUTHABEN_KONTO,
            COLUMN_NAME_ABO_UUID,
            COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID,
            COLUMN_NAME_CLIENT_ID,
            COLUMN_NAME_TICKET_TRANSFER,
            COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP,
        )

        /**
         * Builds the schema for a fresh install. It must contain every column the updateXtoY steps
         * add, so new and upgraded databases have the same columns. Because id is INTEGER PRIMARY
         * KEY, the value that insert returns is this id. The last column has no trailing comma
         * before the closing parenthesis.
         */
        fun createTableStatement(): String {
            val sb = StringBuilder()
            sb.append("CREATE TABLE $TABLE_NAME (\n")
            sb.append("    $COLUMN_NAME_ID INTEGER PRIMARY KEY,\n")
            sb.append("    $COLUMN_NAME_STATUS TEXT,\n")
            sb.append("    $COLUMN_NAME_GUTHABEN_KONTO TEXT,\n")
            sb.append("    $COLUMN_NAME_CREATED INTEGER,\n")
            sb.append("    $COLUMN_NAME_PRODUCT_ID TEXT,\n")
            sb.append("    $COLUMN_NAME_PRODUCT_GROUP_ID TEXT,\n")
            sb.append("    $COLUMN_NAME_STRIPS_TO_CREATE INTEGER,\n")
            sb.append("    $COLUMN_NAME_PRODUCT_TITLE TEXT,\n")
            sb.append("    $COLUMN_NAME_PRODUCT_ICON TEXT,\n")
            sb.append("    $COLUMN_NAME_PRODUCT_SECURE_MOBILE_TICKETING_TYPES TEXT,\n")
            sb.append("    $COLUMN_NAME_PRICE_IN_CENT INTEGER,\n")
            sb.append("    $COLUMN_NAME_STRIPS_TO_CONSUME INTEGER,\n")
            sb.append("    $COLUMN_NAME_CONSUMER TEXT,\n")
            sb.append("    $COLUMN_NAME_START_LOCATION_ID TEXT,\n")
            sb.append("    $COLUMN_NAME_START_LOCATION_NAME TEXT,\n")
            sb.append("    $COLUMN_NAME_START_LOCATION_REGION TEXT,\n")
            sb.append("    $COLUMN_NAME_VALID_FROM TEXT,\n")
            sb.append("    $COLUMN_NAME_TICKET_UUID TEXT,\n")
            sb.append("    $COLUMN_NAME_DOWNLOAD_KEY TEXT,\n")
            sb.append("    $COLUMN_NAME_TICKET_NUMBER TEXT,\n")
            sb.append("    $COLUMN_NAME_ENCRYPTED_PRODUCT TEXT,\n")
            sb.append("    $COLUMN_NAME_ENCRYPTED_SECURE_IMAGE TEXT,\n")
            sb.append("    $COLUMN_NAME_VALIDITY_BEGIN INTEGER,\n")
            sb.append("    $COLUMN_NAME_VALIDITY_END INTEGER,\n")
            sb.append("    $COLUMN_NAME_CUSTOMER_NAME TEXT,\n")
            sb.append("    $COLUMN_NAME_ZONES TEXT,\n")
            sb.append("    $COLUMN_NAME_ONE_TIME_KEY TEXT,\n")
            sb.append("    $COLUMN_NAME_ONE_TIME_IV TEXT,\n")
            sb.append("    $COLUMN_NAME_DECRYPTED_BARCODE TEXT,\n")
            sb.append("    $COLUMN_NAME_DECRYPTED_SECURE_IMAGE TEXT,\n")
            sb.append("    $COLUMN_NAME_ABO_UUID TEXT,\n")
            sb.append("    $COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID TEXT,\n")
            sb.append("    $COLUMN_NAME_CLIENT_ID TEXT,\n")
            sb.append("    $COLUMN_NAME_TICKET_TRANSFER INTEGER,\n")
            sb.append("    $COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP INTEGER\n")
            sb.append("    )")
            return sb.toString()
        }

        /**
         * IF EXISTS keeps this from failing when the table is absent.
         */
        fun dropTableStatement() = "DROP TABLE IF EXISTS $TABLE_NAME"

        /**
         * Each updateXtoY step adds the columns of one schema version. The steps that return a
         * list hold one ALTER TABLE per column, run in order. Existing rows receive the defaults:
         * here "" reads back as a null account.
         */
        fun update9to10() = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_GUTHABEN_KONTO TEXT default '';"

        fun update10to11() = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_PRODUCT_GROUP_ID TEXT default '';"

        fun update11to12() = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_STRIPS_TO_CREATE INTEGER default 0;"

        fun update12to13() = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_START_LOCATION_ID TEXT default '';"

        fun update13to14(): List<String> {
            return listOf(
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_ABO_UUID TEXT default '';",
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_ABO_PT120_SUBSCRIPTION_ID TEXT default '';",
            )
        }

        fun update14to15() = "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_CLIENT_ID TEXT default '';"

        /**
         * The 0 defaults make existing rows read back with transfer false and a null original
         * creation timestamp.
         */
        fun update15to16(): List<String> {
            return listOf(
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_TICKET_TRANSFER INTEGER default 0;",
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_ORIGINAL_CREATION_TIMESTAMP INTEGER default 0;"
            )
        }

        /**
         * These columns default to NULL rather than "", and mapTicketPayload reads them with the
         * OrNull variant.
         */
        fun update16to17(): List<String> {
            return listOf(
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_DECRYPTED_BARCODE TEXT default NULL;",
                "ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_NAME_DECRYPTED_SECURE_IMAGE TEXT default NULL;"
            )
        }
    }

    /**
     * Takes the unlocked tickets that report isNotExpired, sets secureMobileTicketingTypes to
     * "NONE" and saves each one separately. With three such tickets there are three updates and
     * three broadcasts. The work runs on the calling thread.
     */
    fun clearSecureFromActiveTickets() {
        mapToTickets(queryAllByStatus(TicketStatus.UNLOCKED))
            .filter { it.isNotExpired() }
            .map { ticket ->
                ticket.copy(
                    product = ticket.product.copy(secureMobileTicketingTypes = "NONE" ),
                )
            }
            .forEach { save(it) }
    }

    /**
     * Uuids without a matching row are skipped. Each found ticket is saved with created set to
     * ValviNor.now(), giving one update and one broadcast per ticket. A later created value moves
     * the ticket into the range counted by countDownloadedSince.
     */
    fun resetCreated(uuids: List<String>) {
        uuids.forEach { uuid ->
            val ticket = findByUuid(uuid) ?: return@forEach
            save(ticket.copy(created = ValviNor.now()))
        }
    }

    /**
     * Counts UNLOCKED rows whose created is strictly after since, running on the IO dispatcher.
     * With since = 100, a ticket created at 100 is not counted.
     */
    suspend fun countDownloadedSince(since: Long): Long {
        return withContext(Dispatchers.IO) {
            countByStatusAndCreatedAfter(TicketStatus.UNLOCKED, since)
        }
    }
}
