/*
 * Persists plans as rows of one SQLite table and keeps each plan's image as a separate file in app
 * storage whose name is derived from the plan id. The public suspend methods move to the IO
 * dispatcher and work on the database supplied by MobitickDatabase. Inserting writes the image
 * file while the row values are built, and deleting removes both the file and the row.
 * update17to18 moves an older table that still holds an "image" column to this layout. It reads
 * every plan with its image blob, recreates the table, then reinserts the rows and writes the
 * images to files.
 */
package de.elnovel.mobitick.repository

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorWindow
import android.database.sqlite.SQLiteDatabase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.getBlobValue
import de.elnovel.mobitick.common.getDoubleValue
import de.elnovel.mobitick.common.getStringValue
import de.elnovel.mobitick.common.loadFromFile
import de.elnovel.mobitick.common.sanitizeFilename
import de.elnovel.mobitick.common.saveToFile
import de.elnovel.mobitick.model.Plan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanRepository(val mobitickDatabase: MobitickDatabase) {

    /**
     * mapPlan reads by column name, so the order of COLUMNS only needs to list every column the
     * table has.
     */
    object Schema {

        const val TABLE_NAME = "plan"
        const val COLUMN_NAME_FILE_SIZE = "fileSize"
        const val COLUMN_NAME_MAX_LATITUDE = "maxLatitude"
        const val COLUMN_NAME_MAX_LONGITUDE = "maxLongitude"
        const val COLUMN_NAME_MD5_HASH = "md5Hash"
        const val COLUMN_NAME_MIN_LATITUDE = "minLatitude"
        const val COLUMN_NAME_MIN_LONGITUDE = "minLongitude"
        const val COLUMN_NAME_PLAN_ID = "planId"
        const val COLUMN_NAME_PROVIDER = "provider"
        const val COLUMN_NAME_ROTATION_ANGEL = "rotationAngel"
        const val COLUMN_NAME_SORT_INDEX = "sortIndex"
        const val COLUMN_NAME_TITLE = "title"
        const val COLUMN_NAME_VALID_FROM = "validFrom"
        val COLUMNS = arrayOf(
            COLUMN_NAME_FILE_SIZE,
            COLUMN_NAME_MAX_LATITUDE,
            COLUMN_NAME_MAX_LONGITUDE,
            COLUMN_NAME_MD5_HASH,
            COLUMN_NAME_MIN_LATITUDE,
            COLUMN_NAME_MIN_LONGITUDE,
            COLUMN_NAME_PLAN_ID,
            COLUMN_NAME_PROVIDER,
            COLUMN_NAME_ROTATION_ANGEL,
            COLUMN_NAME_SORT_INDEX,
            COLUMN_NAME_TITLE,
            COLUMN_NAME_VALID_FROM
        )

        /**
         * The table has no primary key and no unique constraint on planId, so inserting the same
         * id twice gives two rows, and delete removes all rows with that id. There is no image
         * column, because images live in files.
         */
        fun createTableStatement(): String {
            return """
                CREATE TABLE $TABLE_NAME (
                    $COLUMN_NAME_FILE_SIZE TEXT,
                    $COLUMN_NAME_MAX_LATITUDE REAL,
                    $COLUMN_NAME_MAX_LONGITUDE REAL,
                    $COLUMN_NAME_MD5_HASH TEXT,
                    $COLUMN_NAME_MIN_LATITUDE REAL,
                    $COLUMN_NAME_MIN_LONGITUDE REAL,
                    $COLUMN_NAME_PLAN_ID TEXT,
                    $COLUMN_NAME_PROVIDER TEXT,
                    $COLUMN_NAME_ROTATION_ANGEL REAL,
                    $COLUMN_NAME_SORT_INDEX REAL,
                    $COLUMN_NAME_TITLE TEXT,
                    $COLUMN_NAME_VALID_FROM TEXT)
            """.trimIndent()
        }

        fun dropTableStatement(): String {
            return """
                DROP TABLE IF EXISTS $TABLE_NAME
            """.trimIndent()
        }
    }

    /************************************** domain **********************************/

    /**
     * returns a list of all stored plans, sorted by the plans index in ASC order
     */
    suspend fun all(): List<Plan> =
        withContext(Dispatchers.IO) {
            // The plans come back ordered by sortIndex ascending, for example indices 2.0, 0.5 and
            // 1.0 are returned as 0.5, 1.0, 2.0.
            loadAllPlans()
        }

    /**
     * delete all stored plans
     */
    suspend fun clear(): Int =
        withContext(Dispatchers.IO) {
            // Returns the number of rows removed. Only table rows are deleted here, and image
            // files written by insert remain in storage.
            mobitickDatabase.writableDatabase.delete(Schema.TABLE_NAME, null, null)
        }

    /**
     * delete a plans and its image
     * @return true iff the plan was deleted from db
     */
    suspend fun delete(plan: Plan, context: Context): Boolean =
        withContext(Dispatchers.IO) {
            // filename() dereferences planId with !!, so the file delete is skipped for a plan
            // without an id.
            if (plan.planId != null) {
                context.deleteFile(filename(plan))
            }
            val result = mobitickDatabase.writableDatabase.delete(
                Schema.TABLE_NAME,
                "${Schema.COLUMN_NAME_PLAN_ID} = ?",
                arrayOf(plan.planId)
            )
            // True when at least one row matched, and more than one row can match if an id was
            // stored twice.
            result >= 1
        }

    /**
     * insert a new plan and its image file into the db
     */
    suspend fun insert(plan: Plan, context: Context): Plan =
        withContext(Dispatchers.IO) {
            // The row id returned by insert, which is -1 on failure, is not checked, so the same
            // plan object is returned either way. The image file has already been written by
            // toContentValues at this point.
            mobitickDatabase.writableDatabase.insert(
                Schema.TABLE_NAME,
                null,
                toContentValues(plan, context)
            )
            plan
        }

    @SuppressLint("DiscouragedPrivateApi")
    /**
     * read a plans image file
     */
    suspend fun loadImage(plan: Plan, context: Context): ByteArray? =
        withContext(Dispatchers.IO) {
            loadImageFromFile(plan, context)
        }

    /************************************** private **********************************/


    @SuppressLint("DiscouragedPrivateApi")
    private fun fixCursorWindowToSmall() {
        // Uses reflection to set CursorWindow's static window size so a large image blob fits in a
        // single cursor window. Any failure is swallowed, and the query then runs with the default
        // size.
        try {
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            // 20 * 1024 * 1024 = 20,971,520 bytes; the null receiver is used because the field is
            // static.
            field[null] = 20 * 1024 * 1024 // 20mb
        } catch (_: Exception) {
        }
    }

    /**
     * load all plans from the db
     */
    private fun loadAllPlans(db: SQLiteDatabase = mobitickDatabase.readableDatabase): List<Plan> {
        // The db parameter lets the migration read through the handle it was given instead of
        // opening the database again.
        val cursor: Cursor = db.query(
            Schema.TABLE_NAME,
            Schema.COLUMNS,  // returned columns
            null,  // where clause, null = all rows
            null,  // where args
            null,  // groupBy,
            null,  // having
            "${Schema.COLUMN_NAME_SORT_INDEX} ASC" // orderBy
        )
        return mapToPlans(cursor)
    }

    internal fun filename(plan: Plan): String {
        // Requires a non-null planId, otherwise !! throws. The name is PREFIX followed by the
        // sanitized id, so plans with equal sanitized ids share one file.
        return "$PREFIX${plan.planId!!.sanitizeFilename()}"
    }

    private fun loadImageFromFile(plan: Plan, context: Context): ByteArray? {
        // Any exception, including a missing file or a null planId, turns into null, so callers
        // see "no image" rather than an error.
        return try {
            context.loadFromFile(filename(plan))
        } catch (_: Exception) { // ok
            null
        }
    }

    private fun loadImageLegacy(plan: Plan, db: SQLiteDatabase): ByteArray? {
        return try {
            // The window size must be raised before the query, because the blob is copied into the
            // window when the row is read.
            fixCursorWindowToSmall()
            // Queries the "image" column, which exists only in the old table layout. Against the
            // current schema the query throws, and the method logs the error and returns null.
            val cursor = db.query(
                Schema.TABLE_NAME,
                arrayOf(Schema.COLUMN_NAME_PLAN_ID, "image"),
                "${Schema.COLUMN_NAME_PLAN_ID} = ?",
                arrayOf(plan.planId),
                null,
                null,
                null
            )
            cursor.use { cursor ->
                if (cursor.count > 0) {
                    // Only the first matching row is used, even if the id appears more than once.
                    cursor.moveToNext()
                    cursor.getBlobValue("image")
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            ValviNor.log.e("PlanRepository", "error loadImageLegac", e)
            null
        }
    }

    /**
     * Arguments are passed by position, so their order must match the parameter order of Plan's
     * constructor.
     */
    private fun mapPlan(cursor: Cursor): Plan {
        return Plan(
            cursor.getStringValue(Schema.COLUMN_NAME_FILE_SIZE),
            cursor.getDoubleValue(Schema.COLUMN_NAME_MAX_LATITUDE),
            cursor.getDoubleValue(Schema.COLUMN_NAME_MAX_LONGITUDE),
            cursor.getStringValue(Schema.COLUMN_NAME_MD5_HASH),
            cursor.getDoubleValue(Schema.COLUMN_NAME_MIN_LATITUDE),
            cursor.getDoubleValue(Schema.COLUMN_NAME_MIN_LONGITUDE),
            cursor.getStringValue(Schema.COLUMN_NAME_PLAN_ID),
            cursor.getStringValue(Schema.COLUMN_NAME_PROVIDER),
            cursor.getDoubleValue(Schema.COLUMN_NAME_ROTATION_ANGEL),
            cursor.getDoubleValue(Schema.COLUMN_NAME_SORT_INDEX),
            cursor.getStringValue(Schema.COLUMN_NAME_TITLE),
            cursor.getStringValue(Schema.COLUMN_NAME_VALID_FROM)
        )
    }

    private fun mapToPlans(cursor: Cursor): List<Plan> {
        val result: MutableList<Plan> = mutableListOf()
        // use() closes the cursor even if mapping throws; an empty cursor yields an empty list.
        cursor.use {
            while (it.moveToNext()) {
                result += mapPlan(it)
            }
        }
        return result
    }

    private fun toContentValues(plan: Plan, context: Context): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(Schema.COLUMN_NAME_FILE_SIZE, plan.fileSize)
        contentValues.put(Schema.COLUMN_NAME_MAX_LATITUDE, plan.maxLatitude)
        contentValues.put(Schema.COLUMN_NAME_MAX_LONGITUDE, plan.maxLongitude)
        contentValues.put(Schema.COLUMN_NAME_MD5_HASH, plan.md5Hash)
        contentValues.put(Schema.COLUMN_NAME_MIN_LATITUDE, plan.minLatitude)
        contentValues.put(Schema.COLUMN_NAME_MIN_LONGITUDE, plan.minLongitude)
        contentValues.put(Schema.COLUMN_NAME_PLAN_ID, plan.planId)
        contentValues.put(Schema.COLUMN_NAME_PROVIDER, plan.provider)
        contentValues.put(Schema.COLUMN_NAME_ROTATION_ANGEL, plan.rotationAngel)
        contentValues.put(Schema.COLUMN_NAME_SORT_INDEX, plan.sortIndex)
        contentValues.put(Schema.COLUMN_NAME_TITLE, plan.title)
        contentValues.put(Schema.COLUMN_NAME_VALID_FROM, plan.validFrom)
        // The image is not stored in the row. It is written to its own file only when both the
        // image and the planId are present. This happens before the row insert, so the file exists
        // even if the insert later fails.
        if (plan.image != null && plan.planId != null) {
            context.saveToFile(filename(plan), plan.image!!)
        }
        return contentValues
    }

    fun update17to18(context: Context, db: SQLiteDatabase) {
        try {
            // Images are collected before the table is dropped, because the drop discards the old
            // blobs.
            val newImagesByPlan = mutableListOf<Pair<Plan, ByteArray>>()
            val allPlans = loadAllPlans(db)
            for (plan in allPlans) {
                try {
                    // A plan whose legacy image is null is not collected, so it is not reinserted
                    // after the table is recreated.
                    loadImageLegacy(plan, db)?.also {
                        newImagesByPlan.add(Pair(plan, it))
                    }
                } catch (e: Exception) {
                    ValviNor.log.e("PlanRepository", "error update17to18 load image of ${plan.planId}", e)
                }
            }
            // Drop and create replace the old table, including its image column, with the current
            // schema.
            db.execSQL("DROP TABLE ${Schema.TABLE_NAME};")
            db.execSQL(Schema.createTableStatement())
            newImagesByPlan.forEach { (plan, bitmap) ->
                try {
                    // Each plan has its own try, so one failed insert or file write is logged and
                    // the remaining plans are still migrated.
                    db.insert(Schema.TABLE_NAME, null, toContentValues(plan, context))
                    context.saveToFile(filename(plan), bitmap)
                } catch (e: Exception) {
                    ValviNor.log.e("PlanRepository", "error update17to18 save plan ${plan.planId}", e)
                }
            }
        } catch (e: Exception) {
            // Any failure outside the per-plan blocks is only logged, so the migration returns
            // normally even if it stopped part-way.
            ValviNor.log.e("PlanRepository", "error update17to18 ", e)
        }
    }

    companion object {
        /**
         * Prefix that filename() puts in front of the sanitized plan id.
         */
        private const val PREFIX = "plans_"
    }
}
