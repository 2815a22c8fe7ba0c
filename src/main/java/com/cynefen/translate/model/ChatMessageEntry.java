/*
 * A plain record for one chat message row. Every field is public except id, which the DAO reads
 * and writes through its getter and setter.
 */
package com.cynefen.translate.model;

/**
 * ChatMessage
 */

public class ChatMessageEntry {


    /**
     * state and errorCode start at -1 only when the no-argument constructor is used; the full
     * constructor overwrites both.
     */
    public int state = -1;
    public int errorCode = -1;
    public String playId;
    /**
     * id stays null until the DAO's insert stores the generated row id.
     */
    private Long id;
    public long time;
    public int type;
    public String sourceText;
    public String targetText;

    public ChatMessageEntry() {

    }

    public ChatMessageEntry(Long id, long time, int type, int state, int errorCode, String sourceText, String targetText, String playId) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.state = state;
        this.errorCode = errorCode;
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.playId = playId;
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }
}
