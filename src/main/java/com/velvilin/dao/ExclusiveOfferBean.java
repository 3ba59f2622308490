package com.velvilin.dao;

/**
 * An exclusive offer: the same fields as EventAndTrendingbean.
 */
public class ExclusiveOfferBean extends EventAndTrendingbean {
}
