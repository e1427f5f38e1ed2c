package de.rendavia.ems.model;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;

/**
 * A product the host asks the shop to configure: the article number from the journey planner,
 * the start of validity and, optionally, the start stop.
 */
@Getter
@Builder
public class EmsProductData {
    private final String journeyPlannerArticleNumber;
    private final Date validityStart;
    private final EmsStopPoint validityStartPoint;
}
