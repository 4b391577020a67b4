/*
 * Names the business_circle table and its columns. Each constant pairs a column name with a length
 * and a property type. String columns carry a nonzero length. TABLE_NAME, the two coordinates and
 * modify_time carry 0, and the last three override getPropertyType to report Double or Date.
 */
package com.mellelia.app.db;

public enum BusinessCircleConstants {
    TABLE_NAME("business_circle", 0),
    FIELD_ID("_id", 64),
    FIELD_SITE_ID("site_id", 64),
    FIELD_NAME("name", 64),
    FIELD_COORDINATE_X("coordinate_x", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Double;
        }
    },
    FIELD_COORDINATE_Y("coordinate_y", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Double;
        }
    },
    FIELD_TYPE("type", 16),
    FIELD_DESCRIPTION("description", 4096),
    FIELD_MODIFY_TIME("modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private BusinessCircleConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }

    /**
     * Default for every constant without an override, TABLE_NAME included.
     */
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
