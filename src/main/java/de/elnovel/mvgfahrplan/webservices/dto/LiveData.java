/*
 * Wraps a list of LiveDataEntry objects, which Jackson maps under the key liveDataEntryList,
 * inside a livedata root when root wrapping is enabled.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("livedata")
public class LiveData {

    @JsonProperty("liveDataEntryList")
    private List<LiveDataEntry> liveDataEntryList;

    public List<LiveDataEntry> getLiveDataEntryList() {
        return liveDataEntryList;
    }

    public void setLiveDataEntryList(List<LiveDataEntry> liveDataEntryList) {
        this.liveDataEntryList = liveDataEntryList;
    }
}
