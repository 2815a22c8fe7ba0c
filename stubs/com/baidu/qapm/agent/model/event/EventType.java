// Stand-in for the performance SDK's (QAPM) event kinds.
package com.baidu.qapm.agent.model.event;

public enum EventType {
    DATA, UI
}
