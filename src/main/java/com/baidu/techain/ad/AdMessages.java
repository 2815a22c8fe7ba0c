/*
 * Holds a protobuf-style message with five optional fields, numbered 1 to 5. The message is read
 * from a CodedReader, written to a CodedWriter and sized in bytes. Parsing fills each field and
 * marks its has flag. Writing and sizing emit only the flagged fields, plus every repeated string
 * in items. The computed size is cached until a merge clears it.
 */
package com.baidu.techain.ad;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdMessages {

    public static final class Settings2 extends MessageLite {
        public static Settings2 parseFrom(CodedReader input) {
            return new Settings2().parseFields(input);
        }

        // Tags are (field number << 3) | wire type; unknown fields are skipped.
        private Settings2 parseFields(CodedReader input) {
            // Reads until tag 0 ends the input. Each known tag pairs a field number with its wire
            // type; for example, 42 is field 5 (5 << 3 = 40) with wire type 2, a length-delimited
            // string.
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    int value = input.readInt32();
                    hasType = true;
                    type = value;
                } else if (tag == 16) {
                    boolean value = input.readBool();
                    hasEnabled = true;
                    enabled = value;
                } else if (tag == 24) {
                    int value = input.readInt32();
                    hasCount = true;
                    count = value;
                } else if (tag == 32) {
                    boolean value = input.readBool();
                    hasActive = true;
                    active = value;
                } else if (tag == 42) {
                    String value = input.readString();
                    // The default is an immutable empty list, so it is swapped for an ArrayList
                    // before the first add.
                    if (items.isEmpty()) {
                        items = new ArrayList<String>();
                    }
                    items.add(value);
                } else if (!input.skipField(tag)) {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            // A negative size means it has not been computed yet, so it is computed once here and
            // reused after that.
            if (serializedSize < 0) {
                computeSerializedSize();
            }
            return serializedSize;
        }

        @Override
        public final void writeTo(CodedWriter output) throws IOException {
            // Fields are written in field-number order, each only when parsing set its has flag;
            // assigning the public type field directly does not set hasType.
            if (hasType) {
                output.writeInt32(1, type);
            }
            if (hasEnabled) {
                output.writeBool(2, enabled);
            }
            if (hasCount) {
                output.writeInt32(3, count);
            }
            if (hasActive) {
                output.writeBool(4, active);
            }
            for (String value : items) {
                output.writeString(5, value);
            }
        }

        @Override
        public final int computeSerializedSize() {
            int size = 0;
            if (hasType) {
                size += CodedWriter.computeInt32Size(1, type);
            }
            if (hasEnabled) {
                // A bool takes one varint byte after its tag.
                size += 1 + CodedWriter.computeTagSize(2);
            }
            if (hasCount) {
                size += CodedWriter.computeInt32Size(3, count);
            }
            if (hasActive) {
                size += 1 + CodedWriter.computeTagSize(4);
            }
            int dataSize = 0;
            for (String element : items) {
                dataSize += CodedWriter.computeStringSize(element);
            }
            size += dataSize;
            // Each field-5 tag fits in a single byte, so one byte per string is added on top of
            // the summed string sizes.
            size += 1 * items.size();
            return serializedSize = size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader input) {
            // Clears the cached size because merging may change the fields.
            serializedSize = -1;
            return parseFields(input);
        }

        public int type = 0;
        private boolean hasType;
        private boolean enabled = false;
        private boolean hasEnabled;

        private int count = 0;
        private boolean hasCount;

        private boolean active = false;
        private boolean hasActive;

        public List<String> items = Collections.emptyList();
        /**
         * -1 marks the cached size as stale.
         */
        private int serializedSize = -1;
    }

}
