/*
 * Holds the views of one ticket row and fills them from an order list item, its ticket download
 * status and a supplied current time. bind works out whether the ticket is inside its validity
 * window, how much of that window is left and a short remaining-time label. It then chooses the
 * row background and the status ring from the download status. The status saved by bind decides
 * what a card click does and whether the context menu offers transfer to device. Clicks and menu
 * actions go to the adapter listener together with the bound item.
 */
package de.rendavia.ui.orderlist;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.rendavia.common.time.Duration;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.product.ProductPropertyValue;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.drawable.CircleProgressionDrawable;
import de.rendavia.ui.share.resources.Drawables;
import de.rendavia.ui.share.utils.EosViewUtils;
import de.rendavia.ui.share.utils.ViewUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TicketViewHolder implements View.OnCreateContextMenuListener {
    private View mItemView;
    private OrderListAdapter.Listener mListener;
    private OrderListItem mItem;
    private final TextView mTvTitle;
    private final TextView mTvArea;
    private final TextView mTvValidityDate;
    private final View mProgressBar;
    private final TextView mValidityText;
    private final View mCardView;
    /**
     * Status from the latest bind; card clicks and the context menu read it later, so bind must
     * have run before either is used.
     */
    private OrderManager.TicketDownloadStatus mDownloadStatus;
    /**
     * Null when the layout has no status frame.
     */
    private final CircleProgressionDrawable mTicketStatusDrawable;

    /**
     * Looks up every view once. The area text, progress bar, card, status frame and menu button
     * may be absent and are null-checked, so the same holder can serve layouts without them.
     */
    TicketViewHolder(View itemView, OrderListAdapter.Listener listener) {
        mItemView = itemView;
        mListener = listener;

        mTvTitle = (TextView) itemView.findViewById(R.id.tv_ticketTitle);
        mTvArea = (TextView) itemView.findViewById(R.id.tv_area);
        mTvValidityDate = (TextView) itemView.findViewById(R.id.tv_validityDate);

        mProgressBar = itemView.findViewById(R.id.progressBar);
        mCardView = itemView.findViewById(R.id.ticketCard);

        mValidityText = (TextView) itemView.findViewById(R.id.validityText);
        mItemView.setOnClickListener(this::onCardClick);

        View mCardFrame = itemView.findViewById(R.id.ticketStatusFrame);
        View contextMenuButton = itemView.findViewById(R.id.contextMenuButton);
        if (contextMenuButton != null) {
            // Both a tap and a long press on the menu button are routed to
            // ViewUtils.showContextMenu.
            contextMenuButton.setOnClickListener(ViewUtils::showContextMenu);
            contextMenuButton.setOnLongClickListener(ViewUtils::showContextMenu);
        }
        mItemView.setOnCreateContextMenuListener(this);

        if (mCardFrame != null) {
            // The ring drawable is created once per holder and reused across binds; bind only
            // changes its progress and colour.
            mTicketStatusDrawable = Drawables.createTicketStatusDrawable(mItemView.getContext());
            ViewCompat.setBackground(mCardFrame, mTicketStatusDrawable);
        } else {
            mTicketStatusDrawable = null;
        }
    }

    private void onCardClick(View v) {
        // A deactivated ticket is not passed to the listener. The click opens the context menu
        // instead, and that is the only status for which the menu shows transfer to device.
        if (mDownloadStatus == OrderManager.TicketDownloadStatus.DEACTIVATED) {
            ViewUtils.showContextMenu(mCardView);
        } else {
            mListener.onOrderListItemClick(mItem, mDownloadStatus);
        }
    }

    /**
     * Sets mItem and the saved status, so it must run before clicks or menu use. currentTime is
     * compared directly with the getTime values of the validity start and stop.
     */
    void bind(OrderListItem item, OrderManager.TicketDownloadStatus downloadState, long currentTime) {
        mItem = item;
        OrderItem orderItem = item.getOrderItem();

        mTvTitle.setText(orderItem.getProductDisplayName());
        if (mTvArea != null) {
            ProductPropertyValue area = orderItem.getArea();
            if (area != null && area.getRepresentation() != null) {
                mTvArea.setText(area.getRepresentation());
                mTvArea.setVisibility(View.VISIBLE);
            } else {
                mTvArea.setVisibility(View.GONE);
            }
        }

        // These defaults apply when either bound is missing. The ticket then counts as invalid, so
        // a READY status gets the pending background and no ring progress.
        boolean valid = true;
        float remainingTicketTime = 1f;
        String remainingValidityHint = null;
        if (orderItem.getValidityStartDateTime() != null && orderItem.getValidityStopDateTime() != null) {
            long startTime = orderItem.getValidityStartDateTime().getTime();
            long stopTime = orderItem.getValidityStopDateTime().getTime();

            // Both bounds are inclusive. For example, start 1000, stop 5000 and now 2000 is valid.
            valid = startTime <= currentTime && currentTime <= stopTime;
            // Fraction of the window still left: 1 at start and 0 at stop, e.g.
            // (5000-2000)/(5000-1000) = 0.75. Outside the window it leaves the 0..1 range, but it
            // is only shown when valid is true.
            remainingTicketTime = (float) (stopTime - currentTime) / (float) (stopTime - startTime);
            remainingValidityHint = formatRemainingTime(currentTime, stopTime);

            mTvValidityDate.setText(generateValidityDate(mItemView.getContext(), startTime, stopTime));
            mTvValidityDate.setVisibility(View.VISIBLE);
        } else {
            valid = false;
            mTvValidityDate.setVisibility(View.GONE);
        }

        if (mCardView != null) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(downloadState.isLoading() ? View.VISIBLE : View.GONE);
            }

            mDownloadStatus = downloadState;
            // Reset before the switch because a holder may be bound again for another item. Only a
            // valid READY ticket turns the hint text and ring progress back on.
            mValidityText.setVisibility(View.GONE);
            mTicketStatusDrawable.setProgress(0);

            int backgroundResource;
            // Every status other than READY, DEACTIVATED and FAILED, including loading ones, falls
            // through to the pending background.
            switch (downloadState) {
                case READY:
                    if (valid) {
                        mTicketStatusDrawable.setProgress(remainingTicketTime);
                        mTicketStatusDrawable.setProgressColor(getValidityStatusColor(remainingTicketTime));

                        mValidityText.setVisibility(View.VISIBLE);
                        mValidityText.setText(remainingValidityHint);
                        backgroundResource = R.drawable.ems_eos_valid_ticket_row_background;
                    } else {
                        backgroundResource = R.drawable.ems_eos_valid_ticket_row_pending_background;
                    }
                    break;

                case DEACTIVATED:
                    backgroundResource = R.drawable.ems_eos_valid_ticket_row_deactivated_background;
                    break;

                case FAILED:
                    backgroundResource = R.drawable.ems_eos_valid_ticket_row_error_background;
                    break;

                default:
                    backgroundResource = R.drawable.ems_eos_valid_ticket_row_pending_background;
                    break;
            }

            EosViewUtils.setBackgroundResourceWithSavedPaddings(mCardView, backgroundResource);
        } else {
            // Without a card the saved status is forced to MISSING. A click then always goes to
            // the listener with MISSING, and the menu hides transfer to device.
            mDownloadStatus = OrderManager.TicketDownloadStatus.MISSING;
        }
    }

    /**
     * Maps the remaining fraction to one of three colours: above 0.333 is ok, above 0.1 is medium,
     * anything else is low. For example, 0.75 gives ok, 0.2 gives medium and exactly 0.1 gives
     * low.
     */
    private int getValidityStatusColor(float remainingTicketTime) {
        if (remainingTicketTime > 0.333f) {
            return ContextCompat.getColor(mItemView.getContext(), R.color.ems_eos_ticket_ok);
        } else if (remainingTicketTime > 0.1f) {
            return ContextCompat.getColor(mItemView.getContext(), R.color.ems_eos_ticket_medium);
        } else {
            return ContextCompat.getColor(mItemView.getContext(), R.color.ems_eos_ticket_low);
        }
    }

    /**
     * Builds a two-line label, the number first and the unit text below it, and rounds each unit
     * up by adding one. A stop time already in the past yields an empty string.
     */
    private String formatRemainingTime(long currentTimeMillis, long stopTimeMillis) {
        // Both calendars use the default time zone and locale.
        Calendar currentCal = new GregorianCalendar();
        Calendar stopCal = new GregorianCalendar();
        currentCal.setTimeInMillis(currentTimeMillis);
        stopCal.setTimeInMillis(stopTimeMillis);

        Duration remainingDuration = Duration.between(currentCal, stopCal);

        if (remainingDuration.isNegative()) {
            return "";
        }

        long value;
        int labelRes;

        if (remainingDuration.get(Duration.Field.YEARS) > 0 || remainingDuration.get(Duration.Field.MONTHS) > 0) {
            value = remainingDuration.get(Duration.Field.YEARS) * 12 + 1 + remainingDuration.get(Duration.Field.MONTHS); // shown as total months (rounded up) instead of years and months
            labelRes = R.string.ems_eos_ticket_validity_months;
        } else if (remainingDuration.get(Duration.Field.DAYS) > 0 || remainingDuration.get(Duration.Field.HOURS) >= 23) {
            value = remainingDuration.get(Duration.Field.DAYS) + 1;
            labelRes = value == 1 ? R.string.ems_eos_ticket_validity_day : R.string.ems_eos_ticket_validity_days;
        } else if (remainingDuration.get(Duration.Field.HOURS) > 0) {
            // Hours are at least 1 here, so the value is at least 2 and only a plural label is
            // needed. For example, 4 hours 10 minutes is shown as 5 hours.
            value = remainingDuration.get(Duration.Field.HOURS) + 1;
            labelRes = R.string.ems_eos_ticket_validity_hours;
        } else {
            // Under one hour the minutes are rounded up too, so 0 minutes left still shows 1.
            value = Math.max(1, remainingDuration.get(Duration.Field.MINUTES) + 1);
            labelRes = R.string.ems_eos_ticket_validity_minutes;
        }

        return value + "\n" + mItemView.getContext().getString(labelRes);
    }

    private String generateValidityDate(Context root, long startTime, long stopTime) {
        // Passing the same instant as both range ends makes formatDateRange print a single numeric
        // date with year and time rather than a range.
        String startFormatted = DateUtils.formatDateRange(root, startTime, startTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        String stopFormatted = DateUtils.formatDateRange(root, stopTime, stopTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
        // The string resource receives the formatted start and stop as its two format arguments.
        return root.getString(R.string.ems_eos_ticket_list_ticket_date, startFormatted, stopFormatted);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is inflated anew each time it is created, so the visibility of transfer to
        // device follows the status from the latest bind.
        MenuInflater inflater = new MenuInflater(v.getContext());
        inflater.inflate(R.menu.ems_eos_ticket_row, menu);

        MenuItem buyAgainItem = menu.findItem(R.id.buyAgain);
        // Each handler returns true to mark the click as handled. It reads mItem when clicked, not
        // when the menu was built.
        buyAgainItem.setOnMenuItemClickListener(item -> { mListener.onOrderListItemBuyAgainClick(mItem); return true; });

        MenuItem transferToDeviceItem = menu.findItem(R.id.transferToDevice);
        transferToDeviceItem.setOnMenuItemClickListener(item -> { mListener.onOrderListItemTransferToDevice(mItem); return true; });
        transferToDeviceItem.setVisible(mDownloadStatus == OrderManager.TicketDownloadStatus.DEACTIVATED);

        MenuItem viewReceiptItem = menu.findItem(R.id.viewReceipt);
        // View receipt and send receipt differ only in the flag passed to the listener: false for
        // view, true for send.
        viewReceiptItem.setOnMenuItemClickListener(item -> { mListener.onOrderListItemRequestReceiptClick(mItem, false); return true; });

        MenuItem sendReceiptItem = menu.findItem(R.id.sendReceipt);
        sendReceiptItem.setOnMenuItemClickListener(item -> { mListener.onOrderListItemRequestReceiptClick(mItem, true); return true; });
    }
}
