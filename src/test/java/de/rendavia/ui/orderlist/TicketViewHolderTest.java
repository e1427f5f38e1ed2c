/*
 * Binds one ticket row through TicketViewHolder and checks the title and the remaining-validity
 * label, passing a fixed now to bind instead of reading the clock so the expected text is stable.
 * The same holder is bound twice to show that the download status, not only the item, decides
 * whether the label shows.
 */
package de.rendavia.ui.orderlist;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.orderlist.OrderListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TicketViewHolderTest {

    /**
     * One hour in milliseconds, used to build validity windows around now.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void validTicketRowShowsItsNameAndRemainingTimeUntilItFails() {
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Ems);
        View row = LayoutInflater.from(context).inflate(R.layout.ems_eos_orderlist_row, null);
        TicketViewHolder holder = new TicketViewHolder(row, null);
        long now = 1_700_000_000_000L;
        // Validity runs from one hour before now to two and a half hours after it, so 2.5 hours
        // remain, which the row is expected to show as 3 on two lines.
        OrderItem item = OrderItem.builder()
                .productDisplayName("Einzelfahrt")
                .validityStartDateTime(new Date(now - HOUR))
                .validityStopDateTime(new Date(now + 2 * HOUR + HOUR / 2))
                .build();
        OrderListItem listItem = OrderListItem.newTicket(Order.builder().build(), item, true);
        TextView validity = row.findViewById(R.id.validityText);

        holder.bind(listItem, OrderManager.TicketDownloadStatus.READY, now);

        assertEquals("Einzelfahrt", ((TextView) row.findViewById(R.id.tv_ticketTitle)).getText().toString());
        assertEquals(View.VISIBLE, validity.getVisibility());
        assertEquals("3\nStd.", validity.getText().toString());

        // With FAILED status the validity label is hidden although the ticket is still inside its
        // window.
        holder.bind(listItem, OrderManager.TicketDownloadStatus.FAILED, now);

        assertEquals(View.GONE, validity.getVisibility());
    }
}
