// Stand-in for the IOL8 chat SDK's IMMessageDao (greenDAO code generated for its message store; the
// SDK's own classes are not available): the table of chat messages, keyed by message id.
package com.te.iol8.telibrary.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IMMessageDao extends AbstractDao<IMMessage, String> {

    public static final String TABLENAME = "IMMESSAGE";

    public static class Properties {
        public final static Property MessageID = new Property(0, String.class, "messageID", true, "MESSAGE_ID");
        public final static Property CreatTime = new Property(1, long.class, "creatTime", false, "CREAT_TIME");
        public final static Property MessageType = new Property(2, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property MsgDirict = new Property(3, int.class, "msgDirict", false, "MSG_DIRICT");
        public final static Property TextContent = new Property(4, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property ReadText = new Property(5, String.class, "readText", false, "READ_TEXT");
        public final static Property ImageLocalUrl = new Property(6, String.class, "imageLocalUrl", false, "IMAGE_LOCAL_URL");
        public final static Property ImageSercviceUrl = new Property(7, String.class, "imageSercviceUrl", false, "IMAGE_SERCVICE_URL");
        public final static Property ImageSendPercent = new Property(8, int.class, "imageSendPercent", false, "IMAGE_SEND_PERCENT");
        public final static Property VoiceLocalUrl = new Property(9, String.class, "voiceLocalUrl", false, "VOICE_LOCAL_URL");
        public final static Property VoiceSercviceUrl = new Property(10, String.class, "voiceSercviceUrl", false, "VOICE_SERCVICE_URL");
        public final static Property VoiceMessageTime = new Property(11, String.class, "voiceMessageTime", false, "VOICE_MESSAGE_TIME");
        public final static Property SendState = new Property(12, int.class, "sendState", false, "SEND_STATE");
        public final static Property PlayVoiceState = new Property(13, int.class, "playVoiceState", false, "PLAY_VOICE_STATE");
        public final static Property MyUserId = new Property(14, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property ChatId = new Property(15, String.class, "chatId", false, "CHAT_ID");
        public final static Property SrcMeesageContent = new Property(16, String.class, "srcMeesageContent", false, "SRC_MEESAGE_CONTENT");
        public final static Property SrcMeesageLocalContent = new Property(17, String.class, "srcMeesageLocalContent", false, "SRC_MEESAGE_LOCAL_CONTENT");
        public final static Property SrcVoiceMessageTime = new Property(18, String.class, "srcVoiceMessageTime", false, "SRC_VOICE_MESSAGE_TIME");
        public final static Property LensCount = new Property(19, String.class, "lensCount", false, "LENS_COUNT");
        public final static Property OrderType = new Property(20, String.class, "orderType", false, "ORDER_TYPE");
        public final static Property OrginMessageId = new Property(21, String.class, "orginMessageId", false, "ORGIN_MESSAGE_ID");
    }

    public IMMessageDao(DaoConfig config) {
        super(config);
    }

    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMMESSAGE\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"CREAT_TIME\" INTEGER NOT NULL," +
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," +
                "\"MSG_DIRICT\" INTEGER NOT NULL," +
                "\"TEXT_CONTENT\" TEXT," +
                "\"READ_TEXT\" TEXT," +
                "\"IMAGE_LOCAL_URL\" TEXT," +
                "\"IMAGE_SERCVICE_URL\" TEXT," +
                "\"IMAGE_SEND_PERCENT\" INTEGER NOT NULL," +
                "\"VOICE_LOCAL_URL\" TEXT," +
                "\"VOICE_SERCVICE_URL\" TEXT," +
                "\"VOICE_MESSAGE_TIME\" TEXT," +
                "\"SEND_STATE\" INTEGER NOT NULL," +
                "\"PLAY_VOICE_STATE\" INTEGER NOT NULL," +
                "\"MY_USER_ID\" TEXT," +
                "\"CHAT_ID\" TEXT," +
                "\"SRC_MEESAGE_CONTENT\" TEXT," +
                "\"SRC_MEESAGE_LOCAL_CONTENT\" TEXT," +
                "\"SRC_VOICE_MESSAGE_TIME\" TEXT," +
                "\"LENS_COUNT\" TEXT," +
                "\"ORDER_TYPE\" TEXT," +
                "\"ORGIN_MESSAGE_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessage entity) {
        stmt.clearBindings();
        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(1, messageID);
        }
        stmt.bindLong(2, entity.getCreatTime());
        stmt.bindLong(3, entity.getMessageType());
        stmt.bindLong(4, entity.getMsgDirict());
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(5, textContent);
        }
        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(6, readText);
        }
        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(7, imageLocalUrl);
        }
        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(8, imageSercviceUrl);
        }
        stmt.bindLong(9, entity.getImageSendPercent());
        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(10, voiceLocalUrl);
        }
        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(11, voiceSercviceUrl);
        }
        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(12, voiceMessageTime);
        }
        stmt.bindLong(13, entity.getSendState());
        stmt.bindLong(14, entity.getPlayVoiceState());
        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(15, myUserId);
        }
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(16, chatId);
        }
        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(17, srcMeesageContent);
        }
        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(18, srcMeesageLocalContent);
        }
        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            stmt.bindString(19, srcVoiceMessageTime);
        }
        String lensCount = entity.getLensCount();
        if (lensCount != null) {
            stmt.bindString(20, lensCount);
        }
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(21, orderType);
        }
        String orginMessageId = entity.getOrginMessageId();
        if (orginMessageId != null) {
            stmt.bindString(22, orginMessageId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessage entity) {
        stmt.clearBindings();
        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(1, messageID);
        }
        stmt.bindLong(2, entity.getCreatTime());
        stmt.bindLong(3, entity.getMessageType());
        stmt.bindLong(4, entity.getMsgDirict());
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(5, textContent);
        }
        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(6, readText);
        }
        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(7, imageLocalUrl);
        }
        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(8, imageSercviceUrl);
        }
        stmt.bindLong(9, entity.getImageSendPercent());
        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(10, voiceLocalUrl);
        }
        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(11, voiceSercviceUrl);
        }
        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(12, voiceMessageTime);
        }
        stmt.bindLong(13, entity.getSendState());
        stmt.bindLong(14, entity.getPlayVoiceState());
        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(15, myUserId);
        }
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(16, chatId);
        }
        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(17, srcMeesageContent);
        }
        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(18, srcMeesageLocalContent);
        }
        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            stmt.bindString(19, srcVoiceMessageTime);
        }
        String lensCount = entity.getLensCount();
        if (lensCount != null) {
            stmt.bindString(20, lensCount);
        }
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(21, orderType);
        }
        String orginMessageId = entity.getOrginMessageId();
        if (orginMessageId != null) {
            stmt.bindString(22, orginMessageId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        IMMessage entity = new IMMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatTime(cursor.getLong(offset + 1));
        entity.setMessageType(cursor.getInt(offset + 2));
        entity.setMsgDirict(cursor.getInt(offset + 3));
        entity.setTextContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageLocalUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageSercviceUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageSendPercent(cursor.getInt(offset + 8));
        entity.setVoiceLocalUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVoiceSercviceUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoiceMessageTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendState(cursor.getInt(offset + 12));
        entity.setPlayVoiceState(cursor.getInt(offset + 13));
        entity.setMyUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChatId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSrcMeesageContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSrcMeesageLocalContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSrcVoiceMessageTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLensCount(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOrderType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrginMessageId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected final String updateKeyAfterInsert(IMMessage entity, long rowId) {
        return entity.getMessageID();
    }

    @Override
    public String getKey(IMMessage entity) {
        return entity == null ? null : entity.getMessageID();
    }

    @Override
    public boolean hasKey(IMMessage entity) {
        return entity.getMessageID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
