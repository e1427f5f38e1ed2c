/*
 * Helpers that mark a line's incidents as read, count unread incident tickers, compare dates and
 * filter messages by line. Read state and messages come from repositories obtained through
 * RepositoryProvider. setMessagesRead broadcasts a drawer update after recording the reads.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.util

import android.content.Context
import android.content.Intent

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.IReadItemsRepository
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Actions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

import java.util.Calendar
import java.util.Date
import java.util.HashSet

object MessageUtils {

  fun setMessagesRead(line: Line, context: Context) {
    // Only incident messages are recorded, each as a MESSAGE item under getUniqueIdWithLine(); the
    // broadcast is sent even when none matched.
    line.messages
      .filter { it.isIncident }
      .forEach {
        RepositoryProvider.getReadItemsRepo().addRead(it.getUniqueIdWithLine(), IReadItemsRepository.ItemType.MESSAGE)
      }
    context.sendBroadcast(Intent(Actions.Drawer.CURRENT_MESSAGES_UPDATE))
  }

  fun countNrOfUnreadIncidents(): Int {
    val repo = RepositoryProvider.getMessagesRepo()
    val incidents = repo.findUnreadValidMessages(Message.MessageType.INCIDENT)
    val sbahn = repo.findUnreadValidMessages(Message.MessageType.SBAHN_INCIDENT)
    // Messages that share a line labeling count once, and an unlabelled message counts by its ID;
    // two U6 incidents plus one unlabelled S-Bahn incident give 2.
    val tickers = HashSet<String>()
    for (msg in incidents) {
      tickers.add(if (msg.lineLabeling.isEmpty()) msg.id else msg.lineLabeling)
    }
    for (msg in sbahn) {
      tickers.add(if (msg.lineLabeling.isEmpty()) msg.id else msg.lineLabeling)
    }
    return tickers.size
  }

  fun isSameDay(date1: Date?, date2: Date?): Boolean {
    if (date1 != null && date2 != null) {
      val cal1 = Calendar.getInstance()
      val cal2 = Calendar.getInstance()
      cal1.time = date1
      cal2.time = date2
      // Compares year and day of year in the default time zone; if either date is null, the result
      // is false.
      return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
          && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
    return false
  }

  fun isHistoric(date: Date?) : Boolean {
    // True only for a non-null date strictly before the current time.
    return date?.before(Date()) ?: false
  }

  fun filterMessagesByLine(messages: List<Message>, lineProduct: String, lineNotation: String): List<Message> {
    val targetLineType = lineProduct.toLowerCase()
    val targetLine = lineNotation.toLowerCase()
    // A message matches when its labeling equals the notation alone or product plus notation,
    // ignoring case, and its line product also matches; product "U" with notation "6" accepts
    // labeling "6" or "U6" whose product is "u".
    val targetLine2 = "$lineProduct$lineNotation".toLowerCase()
    return messages
      .filter { msg ->
        val lineToCheck = msg.lineLabeling.toLowerCase()
        if (targetLine == lineToCheck || targetLine2 == lineToCheck) {
          val currentLineType = msg.getLineProduct().toLowerCase()
          targetLineType == currentLineType
        } else {
          false
        }
      }
      .toList()
  }
}
