package com.baidu.baidutranslate.common.data.transevents;

import org.json.JSONObject;

/**
 * An event posted on the EventBus between pages: its name and, when the sender has any, a JSON
 * payload (null otherwise).
 */
public final class EventMessage {

    private final String name;
    private final JSONObject data;

    public EventMessage(String name) {
        this(name, null);
    }

    public EventMessage(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    public final String getName() {
        return name;
    }

    public final JSONObject getData() {
        return data;
    }
}
