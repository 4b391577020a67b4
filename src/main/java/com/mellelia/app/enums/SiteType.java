/*
 * Station kinds, transfer or normal; each toString returns a Chinese label rather than its name.
 */
package com.mellelia.app.enums;

public enum SiteType {
    transfer {
        @Override
        public String toString() {
            return "换乘站";
        }
    },
    normal {
        @Override
        public String toString() {
            return "普通站";
        }
    }
}
