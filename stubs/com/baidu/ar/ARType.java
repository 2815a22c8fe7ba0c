// Stand-in for the AR engine SDK's case types (DuMix ARType, not served): the face case the stickers use.
package com.baidu.ar;

public enum ARType {
    FACE(10);

    private final int typeValue;

    ARType(int typeValue) {
        this.typeValue = typeValue;
    }

    /** The type of that number, or null for a type this engine doesn't have. */
    public static ARType valueOf(int typeValue) {
        for (ARType type : values()) {
            if (type.typeValue == typeValue) {
                return type;
            }
        }
        return null;
    }
}
