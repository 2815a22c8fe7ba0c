// Stand-in for the performance SDK's (QAPM) constants: the agent version its events carry.
package com.baidu.qapm.agent;

public final class AgentConstants {

    public static final String VERSION = QapmPluginConfig.VERSION;

    private AgentConstants() {
    }
}
