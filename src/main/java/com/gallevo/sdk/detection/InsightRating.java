package com.gallevo.sdk.detection;

/**
 * Star rating of one driving behaviour in a trip insight; NA when it could not be rated. Stored by
 * name ('NA' is the column default).
 */
public enum InsightRating {
  NA,
  ONE,
  TWO,
  THREE,
  FOUR,
  FIVE
}
