/*
 * Implements BannerRepository on the DAO of the shared MediaObjectsDatabase, reading all stored
 * entities or one by hash and replacing the whole stored set.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import android.content.Context
import app.banners.BannerRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity as Banner

class MediaObjectRepository(context: Context) : BannerRepository {

  private val context = context
  private val database = MediaObjectsDatabase.getDatabase(context)!!
  private val dao = database.getMediaObjectDao()

  override fun get(): List<Banner> {
    return dao.getAll()
  }

  override fun get(hash: String): Banner? {
    return dao.get(hash)
  }

  override fun replaceAll(mediaObjects: List<Banner>) {
    // Clearing first means the table afterwards holds exactly the given list and nothing older.
    dao.deleteAll()
    mediaObjects.forEach {
      val id = dao.insert(it)
      // Writes the id returned by insert back into the caller's entity object.
      it.id = id
    }
  }
}
