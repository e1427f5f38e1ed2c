/*
 * Exposes the current inspection result as observable Resource data, plus a refresh that requests
 * a scan.
 */
package de.rendavia.core.ticketinspection;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.ticketinspection.InspectionData;

public interface BluetoothTicketInspectionManager {
    LiveData<Resource<InspectionData>> inspectionData();

    void refresh();
}
