/*
 * Calls EmsLibrary.getShared() before any backend is selected and expects an IllegalStateException
 * whose message names EmsLibrary.selectBackend( as the missing step.
 */
package de.rendavia.client

import de.rendavia.ems.EmsLibrary
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class MobileShopTest {

    @Test
    fun sharedLibraryBeforeSelectingABackendTellsTheStartSequence() {
        val error = assertThrows(IllegalStateException::class.java) { EmsLibrary.getShared() }
        assertTrue(error.message!!.contains("EmsLibrary.selectBackend("))
    }
}
