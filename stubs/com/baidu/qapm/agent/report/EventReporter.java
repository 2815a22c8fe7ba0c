// Stand-in for the performance SDK's (QAPM) event uploader: keeps the latest events of each kind on the
// device (in memory) and in the debug log; nothing is sent anywhere.
package com.baidu.qapm.agent.report;

import com.baidu.qapm.agent.logging.DebugLog;
import com.baidu.qapm.agent.model.event.InstrumentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class EventReporter {

    private static final int MAX_EVENTS = 200;
    private static final Map<String, LinkedList<InstrumentEvent>> EVENTS = new HashMap<String, LinkedList<InstrumentEvent>>();

    private EventReporter() {
    }

    public static void report(InstrumentEvent event, String tag) {
        synchronized (EVENTS) {
            LinkedList<InstrumentEvent> events = EVENTS.get(tag);
            if (events == null) {
                events = new LinkedList<InstrumentEvent>();
                EVENTS.put(tag, events);
            }
            if (events.size() == MAX_EVENTS) {
                events.removeFirst();
            }
            events.add(event);
        }
        DebugLog.log(tag + ": " + event);
    }

    public static List<InstrumentEvent> events(String tag) {
        synchronized (EVENTS) {
            LinkedList<InstrumentEvent> events = EVENTS.get(tag);
            return events == null ? new ArrayList<InstrumentEvent>() : new ArrayList<InstrumentEvent>(events);
        }
    }
}
