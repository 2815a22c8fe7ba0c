/*
 * Hand-written protocol-buffer-lite messages that each write their own fields through CodedWriter
 * and read them back through CodedReader. Every field has a boolean presence flag. writeTo and
 * computeSize emit or count only flagged fields, in ascending field-number order, so an unset
 * field is left out of the output rather than written with its default. mergeFrom reads tags until
 * readTag returns 0 or skipField refuses an unknown tag, setting each value together with its
 * flag. computeSize stores its result in cachedSize, which getSerializedSize returns until
 * mergeFrom clears it to -1. NestedMessage, MessageWrapper and CompositeRecord embed a
 * ConfigPayload as a nested message.
 */
package com.baidu.techain.ad;

import java.io.IOException;

/**
 * Holder only: the nested classes share no state, and the only links between them are the
 * ConfigPayload instances that three of them embed.
 */
public final class AdProto {
    /**
     * One length-delimited field, number 1, carrying raw ByteData.
     */
    public static final class BytesField extends MessageLite {
        /**
         * writeTo and computeSize ignore bytes unless this is true, so assigning the public bytes
         * field alone emits nothing; setBytes sets both.
         */
        public boolean bytesSet;
        public ByteData bytes = ByteData.EMPTY;
        /**
         * -1 means "not computed yet"; an empty message caches 0, which is a valid size and is not
         * recomputed.
         */
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.bytesSet) {
                // Wire type 2 marks a length-delimited value and writeBytesNoTag follows the tag
                // with the data, so the tag that mergeFrom matches is (1 << 3) | 2 = 10.
                codedWriter.writeTag(1, 2);
                codedWriter.writeBytesNoTag(this.bytes);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.bytesSet) {
                // Tag and payload are counted separately because writeTo writes them separately;
                // both methods must change together or the reported size will not match the bytes
                // written.
                size = 0 + CodedWriter.computeTagSize(1) + CodedWriter.computeBytesSizeNoTag(this.bytes);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            // Parsed fields change the size, so the cache is cleared before reading and the next
            // getSerializedSize recomputes it.
            this.cachedSize = -1;
            while (true) {
                // A tag packs fieldNumber << 3 | wireType; readTag returning 0 ends parsing.
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            // Goes through setBytes so bytesSet is raised too; a repeated field-1
                            // entry replaces the earlier bytes, so the last one wins.
                            setBytes(codedReader.readBytes());
                            break;
                        default:
                            // Unknown tags go to skipField; when it returns false, parsing stops
                            // and the partly filled message is returned without an exception.
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            // Recomputes only while the cache holds -1, so computeSize runs at most once between
            // parses unless called directly.
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        /**
         * Marks the field present even for empty data, so writeTo still writes the tag followed by
         * a zero length.
         */
        public final BytesField setBytes(ByteData byteData) {
            this.bytesSet = true;
            this.bytes = byteData;
            return this;
        }
    }

    /**
     * Six fields numbered 1 to 6: name and token are length-delimited strings, the times are
     * int64, success is a bool and code is an int32.
     */
    public static final class Metrics extends MessageLite {
        /**
         * The flags are private and Metrics has no setters, so code that assigns the public value
         * fields directly leaves every flag false and writeTo emits nothing; only mergeFrom raises
         * them.
         */
        private boolean hasCode;
        private boolean hasEndTime;
        private boolean hasName;
        private boolean hasStartTime;
        private boolean hasSuccess;
        private boolean hasToken;
        /**
         * Presence comes from the flags, not from comparing with these defaults, so a flagged
         * empty string or a flagged 0 is still written.
         */
        public String name = "";
        public String token = "";
        public long startTime = 0;
        public long endTime = 0;
        public boolean success = false;
        public int code = 0;
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasName) {
                codedWriter.writeString(1, this.name);
            }
            if (this.hasToken) {
                codedWriter.writeString(2, this.token);
            }
            if (this.hasStartTime) {
                codedWriter.writeInt64(3, this.startTime);
            }
            if (this.hasEndTime) {
                codedWriter.writeInt64(4, this.endTime);
            }
            if (this.hasSuccess) {
                codedWriter.writeBool(5, this.success);
            }
            if (this.hasCode) {
                codedWriter.writeInt32(6, this.code);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasName) {
                // The first counted field assigns rather than adds; since size starts at 0 the
                // result is the same.
                size = 0 + CodedWriter.computeStringSize(1, this.name);
            }
            if (this.hasToken) {
                size += CodedWriter.computeStringSize(2, this.token);
            }
            if (this.hasStartTime) {
                size += CodedWriter.computeInt64Size(3, this.startTime);
            }
            if (this.hasEndTime) {
                size += CodedWriter.computeInt64Size(4, this.endTime);
            }
            if (this.hasSuccess) {
                // A bool is one varint byte, 0 or 1, so its size is the tag size plus 1 whatever
                // the value.
                size += CodedWriter.computeTagSize(5) + 1;
            }
            if (this.hasCode) {
                size += CodedWriter.computeInt32Size(6, this.code);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        // Tags here: 10 = 1<<3|2 and 18 = 2<<3|2 for the strings, 24 = 3<<3|0 and
                        // 32 = 4<<3|0 for the int64 varints, 40 = 5<<3|0 for the bool, 48 = 6<<3|0
                        // for code.
                        case 10:
                            this.name = codedReader.readString();
                            this.hasName = true;
                            break;
                        case 18:
                            this.token = codedReader.readString();
                            this.hasToken = true;
                            break;
                        case 24:
                            this.startTime = codedReader.readInt64();
                            this.hasStartTime = true;
                            break;
                        case 32:
                            this.endTime = codedReader.readInt64();
                            this.hasEndTime = true;
                            break;
                        case 40:
                            this.success = codedReader.readBool();
                            this.hasSuccess = true;
                            break;
                        case 48:
                            this.code = codedReader.readInt32();
                            this.hasCode = true;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        /**
         * cachedSize starts at -1, so the first call computes the size. Later calls return the
         * stored value even if fields changed since, because no setter resets it; mergeFrom does.
         * Call computeSize again after other edits.
         */
        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }
    }

    /**
     * Three string fields numbered 1 to 3. detail is private and has no setter, so only parsed
     * input can fill it.
     */
    public static final class TextRecord extends MessageLite {
        /**
         * As in Metrics, writing the public title or summary directly does not raise these flags,
         * so those values are not serialized.
         */
        private boolean hasDetail;
        private boolean hasSummary;
        private boolean hasTitle;
        public String title = "";
        public String summary = "";
        private String detail = "";
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasTitle) {
                codedWriter.writeString(1, this.title);
            }
            if (this.hasSummary) {
                codedWriter.writeString(2, this.summary);
            }
            if (this.hasDetail) {
                codedWriter.writeString(3, this.detail);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasTitle) {
                size = 0 + CodedWriter.computeStringSize(1, this.title);
            }
            if (this.hasSummary) {
                size += CodedWriter.computeStringSize(2, this.summary);
            }
            if (this.hasDetail) {
                size += CodedWriter.computeStringSize(3, this.detail);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            this.title = codedReader.readString();
                            this.hasTitle = true;
                            break;
                        case 18:
                            this.summary = codedReader.readString();
                            this.hasSummary = true;
                            break;
                        // 26 = 3<<3|2; this case is the only place detail and hasDetail are set.
                        case 26:
                            this.detail = codedReader.readString();
                            this.hasDetail = true;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }
    }

    /**
     * A byte field (1) paired with an embedded ConfigPayload (2).
     */
    public static final class NestedMessage extends MessageLite {
        /**
         * Public so callers can set payload and this flag together. Whenever the flag is true,
         * payload must be non-null, because writeTo and computeSize pass it on without checking.
         */
        public boolean hasPayload;
        private boolean hasKind;
        private ByteData kind = ByteData.EMPTY;
        /**
         * Stays null until a payload is assigned or parsed; with hasPayload false, neither writeTo
         * nor computeSize reads it.
         */
        public ConfigPayload payload = null;
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasKind) {
                codedWriter.writeTag(1, 2);
                codedWriter.writeBytesNoTag(this.kind);
            }
            if (this.hasPayload) {
                // The nested message goes under field 2; computeMessageSize below must count the
                // same bytes.
                codedWriter.writeMessage(2, this.payload);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasKind) {
                size = 0 + CodedWriter.computeTagSize(1) + CodedWriter.computeBytesSizeNoTag(this.kind);
            }
            if (this.hasPayload) {
                size += CodedWriter.computeMessageSize(2, this.payload);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            // Uses setKind so hasKind is raised; kind has no other public route
                            // in.
                            setKind(codedReader.readBytes());
                            break;
                        case 18:
                            // Each field-2 entry builds a fresh ConfigPayload and replaces the old
                            // one, so if the tag repeats only the last nested message survives
                            // instead of being merged into the earlier one.
                            ConfigPayload configPayload = new ConfigPayload();
                            // readMessage fills the new instance from the stream; the flag and
                            // field are set only after it returns.
                            codedReader.readMessage(configPayload);
                            this.hasPayload = true;
                            this.payload = configPayload;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        public final NestedMessage setKind(ByteData byteData) {
            this.hasKind = true;
            this.kind = byteData;
            return this;
        }
    }

    /**
     * A bool at field 1 followed by three strings. extra is private with no setter, and the public
     * fields still need their private flags, which only mergeFrom raises.
     */
    public static final class FlaggedText extends MessageLite {
        private boolean hasExtra;
        private boolean hasFlag;
        private boolean hasLabel;
        private boolean hasText;
        public boolean flag = false;
        public String text = "";
        public String label = "";
        private String extra = "";
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasFlag) {
                codedWriter.writeBool(1, this.flag);
            }
            if (this.hasText) {
                codedWriter.writeString(2, this.text);
            }
            if (this.hasLabel) {
                codedWriter.writeString(3, this.label);
            }
            if (this.hasExtra) {
                codedWriter.writeString(4, this.extra);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasFlag) {
                // Bool size is tag plus one byte, as in Metrics.
                size = 0 + (CodedWriter.computeTagSize(1) + 1);
            }
            if (this.hasText) {
                size += CodedWriter.computeStringSize(2, this.text);
            }
            if (this.hasLabel) {
                size += CodedWriter.computeStringSize(3, this.label);
            }
            if (this.hasExtra) {
                size += CodedWriter.computeStringSize(4, this.extra);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        // 8 = 1<<3|0 for the varint bool; the strings follow as 18, 26 and 34
                        // (fields 2 to 4, wire type 2).
                        case 8:
                            this.flag = codedReader.readBool();
                            this.hasFlag = true;
                            break;
                        case 18:
                            this.text = codedReader.readString();
                            this.hasText = true;
                            break;
                        case 26:
                            this.label = codedReader.readString();
                            this.hasLabel = true;
                            break;
                        case 34:
                            this.extra = codedReader.readString();
                            this.hasExtra = true;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }
    }

    /**
     * Six private string fields numbered 1 to 6, each with a chaining setter that also raises its
     * flag. Those setters and mergeFrom are the only ways to fill it.
     */
    public static final class StringSet extends MessageLite {
        private boolean hasCategory;
        private boolean hasExtra;
        private boolean hasLabel;
        private boolean hasName;
        private boolean hasSource;
        private boolean hasValue;
        private String name = "";
        private String value = "";
        private String label = "";
        private String category = "";
        private String source = "";
        private String extra = "";
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasName) {
                codedWriter.writeString(1, this.name);
            }
            if (this.hasValue) {
                codedWriter.writeString(2, this.value);
            }
            if (this.hasLabel) {
                codedWriter.writeString(3, this.label);
            }
            if (this.hasCategory) {
                codedWriter.writeString(4, this.category);
            }
            if (this.hasSource) {
                codedWriter.writeString(5, this.source);
            }
            if (this.hasExtra) {
                codedWriter.writeString(6, this.extra);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasName) {
                size = 0 + CodedWriter.computeStringSize(1, this.name);
            }
            if (this.hasValue) {
                size += CodedWriter.computeStringSize(2, this.value);
            }
            if (this.hasLabel) {
                size += CodedWriter.computeStringSize(3, this.label);
            }
            if (this.hasCategory) {
                size += CodedWriter.computeStringSize(4, this.category);
            }
            if (this.hasSource) {
                size += CodedWriter.computeStringSize(5, this.source);
            }
            if (this.hasExtra) {
                size += CodedWriter.computeStringSize(6, this.extra);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            // Parsing goes through the setters so value and flag cannot drift
                            // apart. The tags step by 8 because each field number adds 1<<3: 10,
                            // 18, 26, 34, 42, 50 for fields 1 to 6.
                            setName(codedReader.readString());
                            break;
                        case 18:
                            setValue(codedReader.readString());
                            break;
                        case 26:
                            setLabel(codedReader.readString());
                            break;
                        case 34:
                            setCategory(codedReader.readString());
                            break;
                        case 42:
                            setSource(codedReader.readString());
                            break;
                        case 50:
                            setExtra(codedReader.readString());
                            break;
                        default:
                            // An unknown field is skipped and the loop continues; only a false
                            // return from skipField ends parsing early.
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        /**
         * No null check here: a null string is stored and flagged, unlike
         * CompositeRecord.setPayload, which throws.
         */
        public final StringSet setName(String str) {
            this.hasName = true;
            this.name = str;
            return this;
        }

        public final StringSet setValue(String str) {
            this.hasValue = true;
            this.value = str;
            return this;
        }

        public final StringSet setLabel(String str) {
            this.hasLabel = true;
            this.label = str;
            return this;
        }

        public final StringSet setCategory(String str) {
            this.hasCategory = true;
            this.category = str;
            return this;
        }

        public final StringSet setSource(String str) {
            this.hasSource = true;
            this.source = str;
            return this;
        }

        /**
         * Field 6, the last one written and counted.
         */
        public final StringSet setExtra(String str) {
            this.hasExtra = true;
            this.extra = str;
            return this;
        }
    }

    /**
     * An int32 count at field 1 and a string name at field 2. The values are public but the flags
     * are private, so only parsing marks them present.
     */
    public static final class IntStringRecord extends MessageLite {
        private boolean hasCount;
        private boolean hasName;
        public int count = 0;
        public String name = "";
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasCount) {
                codedWriter.writeInt32(1, this.count);
            }
            if (this.hasName) {
                codedWriter.writeString(2, this.name);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasCount) {
                size = 0 + CodedWriter.computeInt32Size(1, this.count);
            }
            if (this.hasName) {
                size += CodedWriter.computeStringSize(2, this.name);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        // 8 = 1<<3|0 for the varint count and 18 = 2<<3|2 for the string.
                        case 8:
                            this.count = codedReader.readInt32();
                            this.hasCount = true;
                            break;
                        case 18:
                            this.name = codedReader.readString();
                            this.hasName = true;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }
    }

    /**
     * name (1), desc (2) and an embedded ConfigPayload (3). name, payload and their flags are
     * package-private, so same-package code can fill them directly; desc is also package-private
     * but its flag is private with no setter, so a desc assigned directly is never written.
     */
    public static final class MessageWrapper extends MessageLite {
        boolean hasName;
        boolean hasPayload;
        private boolean hasDesc;
        String name = "";
        String desc = "";
        ConfigPayload payload = null;
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasName) {
                codedWriter.writeString(1, this.name);
            }
            if (this.hasDesc) {
                codedWriter.writeString(2, this.desc);
            }
            // As in NestedMessage, payload must be non-null whenever hasPayload is true.
            if (this.hasPayload) {
                codedWriter.writeMessage(3, this.payload);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasName) {
                size = 0 + CodedWriter.computeStringSize(1, this.name);
            }
            if (this.hasDesc) {
                size += CodedWriter.computeStringSize(2, this.desc);
            }
            if (this.hasPayload) {
                size += CodedWriter.computeMessageSize(3, this.payload);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            this.name = codedReader.readString();
                            this.hasName = true;
                            // continue and break act the same here, because the switch is the last
                            // statement in the loop.
                            continue;
                        case 18:
                            this.desc = codedReader.readString();
                            this.hasDesc = true;
                            continue;
                        case 26:
                            // 26 = 3<<3|2. A repeated entry replaces the payload rather than
                            // merging into it.
                            ConfigPayload configPayload = new ConfigPayload();
                            codedReader.readMessage(configPayload);
                            this.hasPayload = true;
                            this.payload = configPayload;
                            continue;
                        default:
                            if (codedReader.skipField(tag)) {
                                continue;
                            } else {
                                return this;
                            }
                    }
                } else {
                    return this;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }
    }

    /**
     * Ten fields numbered 1 to 10 with private values and flags, filled through chaining setters
     * or mergeFrom.
     */
    public static final class CompositeRecord extends MessageLite {
        private boolean hasBody;
        private boolean hasCount;
        private boolean hasIcon;
        private boolean hasId;
        private boolean hasLabel;
        private boolean hasPayload;
        private boolean hasRank;
        private boolean hasSubtitle;
        private boolean hasTitle;
        private boolean hasUrl;
        private int id = 0;
        private String title = "";
        private String subtitle = "";
        private String url = "";
        private int count = 0;
        private String label = "";
        private String icon = "";
        private String body = "";
        private ConfigPayload payload = null;
        private int rank = 0;
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasId) {
                // Field 1 is written as a tag with wire type 0 followed by a bare int32;
                // computeSize counts it the same way with computeTagSize plus
                // computeInt32SizeNoTag.
                codedWriter.writeTag(1, 0);
                codedWriter.writeInt32NoTag(this.id);
            }
            if (this.hasTitle) {
                codedWriter.writeString(2, this.title);
            }
            if (this.hasSubtitle) {
                codedWriter.writeString(3, this.subtitle);
            }
            if (this.hasUrl) {
                codedWriter.writeString(4, this.url);
            }
            if (this.hasCount) {
                codedWriter.writeInt32(5, this.count);
            }
            if (this.hasLabel) {
                codedWriter.writeString(6, this.label);
            }
            if (this.hasIcon) {
                codedWriter.writeString(7, this.icon);
            }
            if (this.hasBody) {
                codedWriter.writeString(8, this.body);
            }
            if (this.hasPayload) {
                // Only setPayload raises hasPayload, and it rejects null, so payload is non-null
                // here.
                codedWriter.writeMessage(9, this.payload);
            }
            if (this.hasRank) {
                codedWriter.writeInt32(10, this.rank);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasId) {
                size = 0 + CodedWriter.computeTagSize(1) + CodedWriter.computeInt32SizeNoTag(this.id);
            }
            if (this.hasTitle) {
                size += CodedWriter.computeStringSize(2, this.title);
            }
            if (this.hasSubtitle) {
                size += CodedWriter.computeStringSize(3, this.subtitle);
            }
            if (this.hasUrl) {
                size += CodedWriter.computeStringSize(4, this.url);
            }
            if (this.hasCount) {
                size += CodedWriter.computeInt32Size(5, this.count);
            }
            if (this.hasLabel) {
                size += CodedWriter.computeStringSize(6, this.label);
            }
            if (this.hasIcon) {
                size += CodedWriter.computeStringSize(7, this.icon);
            }
            if (this.hasBody) {
                size += CodedWriter.computeStringSize(8, this.body);
            }
            if (this.hasPayload) {
                size += CodedWriter.computeMessageSize(9, this.payload);
            }
            if (this.hasRank) {
                size += CodedWriter.computeInt32Size(10, this.rank);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                // Tag 0 is handled as a case of the switch instead of a separate if; the result is
                // the same, parsing ends and the message is returned.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setId(codedReader.readInt32());
                        break;
                    case 18:
                        setTitle(codedReader.readString());
                        break;
                    case 26:
                        setSubtitle(codedReader.readString());
                        break;
                    case 34:
                        setUrl(codedReader.readString());
                        break;
                    case 40:
                        setCount(codedReader.readInt32());
                        break;
                    case 50:
                        setLabel(codedReader.readString());
                        break;
                    case 58:
                        setIcon(codedReader.readString());
                        break;
                    case 66:
                        setBody(codedReader.readString());
                        break;
                    case 74:
                        // 74 = 9<<3|2. A fresh instance is always non-null, so setPayload's null
                        // check never fires on this path; a repeated entry replaces the earlier
                        // payload.
                        ConfigPayload configPayload = new ConfigPayload();
                        codedReader.readMessage(configPayload);
                        setPayload(configPayload);
                        break;
                    case 80:
                        // 80 = 10<<3|0, the varint rank.
                        setRank(codedReader.readInt32());
                        break;
                    default:
                        if (!codedReader.skipField(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        /**
         * Setters return this so calls chain, e.g. new CompositeRecord().setId(3).setTitle(t).
         */
        public final CompositeRecord setId(int i) {
            this.hasId = true;
            this.id = i;
            return this;
        }

        /**
         * The only setter with a null check: null throws NullPointerException before any field
         * changes, so hasPayload cannot become true with a null payload through this method.
         */
        public final CompositeRecord setPayload(ConfigPayload configPayload) {
            if (configPayload != null) {
                this.hasPayload = true;
                this.payload = configPayload;
                return this;
            }
            throw new NullPointerException();
        }

        public final CompositeRecord setTitle(String str) {
            this.hasTitle = true;
            this.title = str;
            return this;
        }

        public final CompositeRecord setCount(int i) {
            this.hasCount = true;
            this.count = i;
            return this;
        }

        public final CompositeRecord setSubtitle(String str) {
            this.hasSubtitle = true;
            this.subtitle = str;
            return this;
        }

        public final CompositeRecord setRank(int i) {
            this.hasRank = true;
            this.rank = i;
            return this;
        }

        public final CompositeRecord setUrl(String str) {
            this.hasUrl = true;
            this.url = str;
            return this;
        }

        public final CompositeRecord setLabel(String str) {
            this.hasLabel = true;
            this.label = str;
            return this;
        }

        public final CompositeRecord setIcon(String str) {
            this.hasIcon = true;
            this.icon = str;
            return this;
        }

        public final CompositeRecord setBody(String str) {
            this.hasBody = true;
            this.body = str;
            return this;
        }
    }

    /**
     * Eleven fields numbered 1 to 11. The defaults are assigned in the constructor; level defaults
     * to 1, unlike the other ints.
     */
    public static final class AdInfo extends MessageLite {
        int count;
        public String description;
        /**
         * hasCount is public and guards field 10, whose value comes from size. Field 9's value,
         * count, is guarded by the private hasCountField that setCount raises, so setting hasCount
         * never writes count.
         */
        public boolean hasCount;
        public int size;
        public int type;
        public String url;
        private boolean hasCountField;
        private boolean hasDescription;
        private boolean hasName;
        boolean hasTag;
        boolean hasTimestamp;
        private boolean hasType;
        boolean hasUrl;
        private boolean hasVersion;
        String name;
        private boolean hasLevel;
        private boolean hasNote;
        public String note;
        /**
         * Defaults to 1 but hasLevel starts false and only mergeFrom raises it, so the default is
         * never written, while a parsed value, even 1, is.
         */
        private int level;
        private int cachedSize;
        long timestamp;
        String version;
        String tag;

        public AdInfo() {
            this.type = 0;
            this.timestamp = 0;
            this.name = "";
            this.version = "";
            this.description = "";
            this.url = "";
            this.tag = "";
            this.level = 1;
            this.count = 0;
            this.size = 0;
            this.note = "";
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasType) {
                codedWriter.writeInt32(1, this.type);
            }
            if (this.hasTimestamp) {
                long j = this.timestamp;
                // field 2, varint wire type
                codedWriter.writeTag(2, 0);
                codedWriter.writeInt64NoTag(j);
            }
            if (this.hasName) {
                codedWriter.writeString(3, this.name);
            }
            if (this.hasVersion) {
                codedWriter.writeString(4, this.version);
            }
            if (this.hasDescription) {
                codedWriter.writeString(5, this.description);
            }
            if (this.hasUrl) {
                codedWriter.writeString(6, this.url);
            }
            if (this.hasTag) {
                codedWriter.writeString(7, this.tag);
            }
            if (this.hasLevel) {
                codedWriter.writeInt32(8, this.level);
            }
            if (this.hasCountField) {
                codedWriter.writeInt32(9, this.count);
            }
            // Writes size, not count, under field 10, paired with the hasCount flag.
            if (this.hasCount) {
                codedWriter.writeInt32(10, this.size);
            }
            if (this.hasNote) {
                codedWriter.writeString(11, this.note);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasType) {
                size = 0 + CodedWriter.computeInt32Size(1, this.type);
            }
            if (this.hasTimestamp) {
                long j = this.timestamp;
                // Must stay in step with the tag-plus-raw-value write in writeTo.
                size += CodedWriter.computeTagSize(2) + CodedWriter.computeInt64SizeNoTag(j);
            }
            if (this.hasName) {
                size += CodedWriter.computeStringSize(3, this.name);
            }
            if (this.hasVersion) {
                size += CodedWriter.computeStringSize(4, this.version);
            }
            if (this.hasDescription) {
                size += CodedWriter.computeStringSize(5, this.description);
            }
            if (this.hasUrl) {
                size += CodedWriter.computeStringSize(6, this.url);
            }
            if (this.hasTag) {
                size += CodedWriter.computeStringSize(7, this.tag);
            }
            if (this.hasLevel) {
                size += CodedWriter.computeInt32Size(8, this.level);
            }
            if (this.hasCountField) {
                size += CodedWriter.computeInt32Size(9, this.count);
            }
            if (this.hasCount) {
                size += CodedWriter.computeInt32Size(10, this.size);
            }
            if (this.hasNote) {
                size += CodedWriter.computeStringSize(11, this.note);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                // Tags: 8 and 16 = 2<<3|0 for type and the int64 timestamp; 26 to 58 for the five
                // strings at fields 3 to 7; 64, 72 and 80 for the ints at 8 to 10; 90 = 11<<3|2
                // for note.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        setType(codedReader.readInt32());
                        break;
                    case 16:
                        setTimestamp(codedReader.readInt64());
                        break;
                    case 26:
                        setName(codedReader.readString());
                        break;
                    case 34:
                        setVersion(codedReader.readString());
                        break;
                    case 42:
                        setDescription(codedReader.readString());
                        break;
                    case 50:
                        setUrl(codedReader.readString());
                        break;
                    case 58:
                        setTag(codedReader.readString());
                        break;
                    case 64:
                        // level, size and note have no setters, so their flags are raised inline.
                        this.level = codedReader.readInt32();
                        this.hasLevel = true;
                        break;
                    case 72:
                        // setCount stores field 9 into count and raises hasCountField, not
                        // hasCount.
                        setCount(codedReader.readInt32());
                        break;
                    case 80:
                        // Field 10 goes into size and raises hasCount, matching writeTo.
                        this.size = codedReader.readInt32();
                        this.hasCount = true;
                        break;
                    case 90:
                        this.note = codedReader.readString();
                        this.hasNote = true;
                        break;
                    default:
                        if (!codedReader.skipField(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        /**
         * Like the other AdInfo setters, it raises the flag and returns this for chaining.
         */
        public final AdInfo setType(int i) {
            this.hasType = true;
            this.type = i;
            return this;
        }

        public final AdInfo setTimestamp(long j) {
            this.hasTimestamp = true;
            this.timestamp = j;
            return this;
        }

        public final AdInfo setName(String str) {
            this.hasName = true;
            this.name = str;
            return this;
        }

        public final AdInfo setCount(int i) {
            this.hasCountField = true;
            this.count = i;
            return this;
        }

        public final AdInfo setVersion(String str) {
            this.hasVersion = true;
            this.version = str;
            return this;
        }

        public final AdInfo setDescription(String str) {
            this.hasDescription = true;
            this.description = str;
            return this;
        }

        public final AdInfo setUrl(String str) {
            this.hasUrl = true;
            this.url = str;
            return this;
        }

        public final AdInfo setTag(String str) {
            this.hasTag = true;
            this.tag = str;
            return this;
        }
    }

    /**
     * A bool flag (1) and three int32s: mode (3), value (4) and extra (5). No field 2 is defined,
     * so a field-2 tag goes to skipField.
     */
    public static final class ConfigPayload extends MessageLite {
        public boolean hasFlag;
        public boolean hasValue;
        boolean hasExtra;
        /**
         * mode is private and reached only through setMode; flag and value are public, extra is
         * package-private, and each has its own flag.
         */
        private boolean hasMode;
        public boolean flag = false;
        private int mode = 0;
        public int value = 0;
        int extra = 0;
        private int cachedSize = -1;

        @Override
        public final void writeTo(CodedWriter codedWriter) throws IOException {
            if (this.hasFlag) {
                codedWriter.writeBool(1, this.flag);
            }
            if (this.hasMode) {
                codedWriter.writeInt32(3, this.mode);
            }
            if (this.hasValue) {
                codedWriter.writeInt32(4, this.value);
            }
            if (this.hasExtra) {
                codedWriter.writeInt32(5, this.extra);
            }
        }

        @Override
        public final int computeSize() {
            int size = 0;
            if (this.hasFlag) {
                // Bool size is tag plus one byte.
                size = 0 + (CodedWriter.computeTagSize(1) + 1);
            }
            if (this.hasMode) {
                size += CodedWriter.computeInt32Size(3, this.mode);
            }
            if (this.hasValue) {
                size += CodedWriter.computeInt32Size(4, this.value);
            }
            if (this.hasExtra) {
                size += CodedWriter.computeInt32Size(5, this.extra);
            }
            this.cachedSize = size;
            return size;
        }

        @Override
        public final MessageLite mergeFrom(CodedReader codedReader) {
            this.cachedSize = -1;
            while (true) {
                int tag = codedReader.readTag();
                if (tag != 0) {
                    switch (tag) {
                        case 8:
                            this.flag = codedReader.readBool();
                            this.hasFlag = true;
                            break;
                        // 24 = 3<<3|0. Because field 2 is not defined, the tags jump from 8 to 24.
                        case 24:
                            setMode(codedReader.readInt32());
                            break;
                        case 32:
                            this.value = codedReader.readInt32();
                            this.hasValue = true;
                            break;
                        case 40:
                            this.extra = codedReader.readInt32();
                            this.hasExtra = true;
                            break;
                        default:
                            if (codedReader.skipField(tag)) {
                                break;
                            }
                            return this;
                    }
                } else {
                    return this;
                }
            }
        }

        /**
         * Builds an empty instance, fills it through the byte-array mergeFrom inherited from
         * MessageLite and casts the returned message back to ConfigPayload.
         */
        public static ConfigPayload parseFrom(byte[] bArr) {
            return (ConfigPayload) new ConfigPayload().mergeFrom(bArr);
        }

        @Override
        public final int getSerializedSize() {
            if (this.cachedSize < 0) {
                computeSize();
            }
            return this.cachedSize;
        }

        /**
         * The only setter here; mergeFrom uses it for field 3 so hasMode is raised with the value.
         */
        public final ConfigPayload setMode(int i) {
            this.hasMode = true;
            this.mode = i;
            return this;
        }
    }
}
