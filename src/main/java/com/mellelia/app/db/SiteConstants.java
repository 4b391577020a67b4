/*
 * Names the site table and its columns, each with a length and a property type. Text columns range
 * from length 8 for site_type to 4096 for first_last_trains_info. The two coordinates report
 * Double and modify_time reports Date, each with length 0.
 */
package com.mellelia.app.db;

public enum SiteConstants {
    TABLE_NAME("site", 0),
    FIELD_ID("_id", 64),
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
    FIELD_SITE_TYPE("site_type", 8),
    FIELD_SITE_EXIT_PICTURE("site_exit_picture", 64),
    FIELD_SITE_INSIDE_PICTURE("site_inside_picture", 64),
    FIELD_FIRST_LAST_TRAINS_INFO("first_last_trains_info", 4096),
    FIELD_MODIFY_TIME("modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private SiteConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }

    /**
     * The String default, kept by TABLE_NAME and every text column; only the coordinate and
     * modify-time constants override it.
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
