/*
 * Checks the surrounding-plan client against the backend rule. The list call returns plans in
 * station order without their content, and a single fetch with content returns the bytes.
 */
package api.surroundingplan

import app.api.TransitServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurroundingPlanClientTest {

    @get:Rule
    val backend = TransitServerRule()

    @Test
    fun listsPlansWithoutContentAndLoadsOneWithIt() {
        val plans = SurroundingPlanClient().fetchSurroundingPlans(true)
        assertEquals(listOf("Hauptbahnhof", "Marienplatz"), plans.map { it.stationName })
        assertNull(plans.first().content)

        val plan = SurroundingPlanClient().fetchSurroundingPlan("marienplatz", metaData = true, withContent = true)!!
        // The content's byte count must equal the declared fileSize, and the hash must match the
        // second listed plan, Marienplatz.
        assertEquals(plan.fileSize, plan.content!!.size.toLong())
        assertEquals(plans[1].md5Hash, plan.md5Hash)
    }
}
