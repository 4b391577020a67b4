/*
 * Publisher constants; each overrides toString to return a Chinese organisation name, so printing
 * a constant shows that label while name() still gives the identifier.
 */
package com.mellelia.app.enums;

public enum PublisherType {

    Operation {
        @Override
        public String toString() {
            return "武汉地铁运营公司";
        }
    },
    construct {
        @Override
        public String toString() {
            return "武汉地铁建设公司";
        }
    },
    TV {
        @Override
        public String toString() {
            return "武汉地铁电视传媒";
        }
    },
    Land {
        @Override
        public String toString() {
            return "武汉地铁土地总部";
        }
    }
}
