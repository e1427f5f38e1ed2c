/*
 * Bundles a list of favorite items with one station as a plain bean. Both fields are null after
 * the no-arg constructor, and the list is stored and returned by reference, not copied.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.List;

public class ATMFavoriteItemsDto {

    private List<ATMFavoriteItemDto> favotites;
    private Station ownStation;

    public ATMFavoriteItemsDto() {
    }

    public List<ATMFavoriteItemDto> getFavotites() {
        return favotites;
    }

    public Station getOwnStation() {
        return ownStation;
    }

    public void setFavotites(List<ATMFavoriteItemDto> favotites) {
        this.favotites = favotites;
    }

    public void setOwnStation(Station ownStation) {
        this.ownStation = ownStation;
    }
}
