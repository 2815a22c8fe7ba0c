/*
 * Pairs a label with a PunchStatus; equality and hashing both use the two fields and handle nulls,
 * so they stay consistent when used as hash keys.
 */
package com.baidu.baidutranslate.discover.data.model;

public final class PunchItem implements Comparable {

    public String label;

    public PunchRecord.PunchStatus status;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PunchItem)) {
            return false;
        }
        PunchItem another = (PunchItem) obj;
        // Labels compare with equals, and two null labels count as equal; statuses are enum
        // constants, so == is enough.
        return (label != null ? label.equals(another.label) : another.label == null)
                && status == another.status;
    }

    @Override
    public final int hashCode() {
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    @Override
    public final int compareTo(Object o) {
        return 0;
    }
}
