/*
 * Pairs a Station with an int id and a last-use Date; Lombok adds an all-args constructor,
 * builder, getters, equality and toString.
 */
package de.rendavia.core.model.station;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@AllArgsConstructor
@Accessors(prefix = "m")
public class RecentStation {
    private int mId;
    private Date mLastUse;
    private Station mStation;


}
