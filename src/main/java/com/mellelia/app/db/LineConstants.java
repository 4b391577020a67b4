/*
 * Names the line table and its columns, each with a length and a property type. Only modify_time
 * overrides the String default, reporting Date with length 0.
 */
package com.mellelia.app.db;

public enum LineConstants {
    TABLE_NAME("line", 0),
    FIELD_ID("_id", 64),
    FIELD_NAME("name", 64),
    FIELD_MODIFY_TIME("modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private LineConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }

    /**
     * Reached by TABLE_NAME, FIELD_ID and FIELD_NAME, the constants without an override.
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
