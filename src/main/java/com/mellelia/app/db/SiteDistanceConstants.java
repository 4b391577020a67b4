/*
 * Names the site_distance table, keyed by a pair of site ids, and gives each column a length and a
 * property type. The two ids are String with length 64. Distance and run_time override the type to
 * Double and modify_time to Date, all three with length 0.
 */
package com.mellelia.app.db;

public enum SiteDistanceConstants {
    TABLE_NAME("site_distance", 0),
    FIELD_SITE_ONE_ID("site_one_id", 64),
    FIELD_SITE_TWO_ID("site_two_id", 64),
    FIELD_DISTANCE("distance", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Double;
        }
    },
    FIELD_RUN_TIME("run_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Double;
        }
    },
    FIELD_MODIFY_TIME("modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private SiteDistanceConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }

    public ObjectPropertyType getPropertyType() {
        return ObjectPropertyType.String;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }
}
