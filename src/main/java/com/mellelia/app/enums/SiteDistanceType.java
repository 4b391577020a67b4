/*
 * Two plain constants, distance and runtime, whose default toString returns those names.
 */
package com.mellelia.app.enums;

public enum  SiteDistanceType{

    distance,
    runtime
}
