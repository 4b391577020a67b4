/*
 * Names the line_site_map table, which links a site_id to a line_id with a sort_order. The two ids
 * are String columns of length 64, and sort_order overrides the type to Integer with length 0.
 */
package com.mellelia.app.db;

public enum LineSiteMapConstants {
    TABLE_NAME("line_site_map", 0),
    FIELD_SITE_ID("site_id", 64),
    FIELD_LINE_ID("line_id", 64),
    FIELD_SORT_ORDER("sort_order", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Integer;
        }
    };

    private String name;
    private int length;

    private LineSiteMapConstants(String name, int length) {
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
