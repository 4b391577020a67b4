/*
 * Names the site_exit table and its columns, pairing each column name with a length and a property
 * type. An exit refers to its site through site_id and carries an Integer sort_order. Bus and
 * business info are String columns of length 512, the coordinates report Double and modify_time
 * reports Date.
 */
package com.mellelia.app.db;

public enum SiteExitConstants {
    TABLE_NAME("site_exit", 0),
    FIELD_ID("_id", 64),
    FIELD_SITE_ID("site_id", 64),
    FIELD_NAME("name", 64),
    FIELD_SORT_ORDER("sort_order", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Integer;
        }
    },
    FIELD_BUS_INFO("bus_info", 512),
    FIELD_BUSINESS_INFO("business_info", 512),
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
    FIELD_MODIFY_TIME("modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private SiteExitConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }


    /**
     * Default for every constant that does not override it, TABLE_NAME among them.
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
