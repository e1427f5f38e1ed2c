package de.elnovel.mvgfahrinfo.muenchen.common.general.model;

import java.util.Date;

/**
 * An entry of the location or trip history: the row id the store gave it (null until stored), its
 * favourite flag and the time it was last used.
 */
public abstract class HistoryItem {
    private Long uniqueId;
    private boolean favorite;
    private Date lastModified;

    public Long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(Long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
