/*
 * Names the read_stat table and its columns, giving each a name, a length and a property type.
 * Apart from the String _id of length 64, every column overrides getPropertyType with length 0:
 * three report Boolean and rule_modify_time reports Date.
 */
package com.mellelia.app.db;

public enum ReadStateConstants {
    TABLE_NAME("read_stat", 0),
    FIELD_ID("_id", 64),
    FIELD_READED("is_readed", 0){
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Boolean;
        }
    },
    FIELD_POINTS_GOT("points_got", 0){
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Boolean;
        }
    },
    FIELD_PUSH("is_push", 0){
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Boolean;
        }
    },
    FIELD_RULE_MODIFY_TIME("rule_modify_time", 0) {
        @Override
        public ObjectPropertyType getPropertyType() {
            return ObjectPropertyType.Date;
        }
    };

    private String name;
    private int length;

    private ReadStateConstants(String name, int length) {
        this.length = length;
        this.name = name;
    }

    /**
     * Reached only by TABLE_NAME and FIELD_ID, the two constants without an override.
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
