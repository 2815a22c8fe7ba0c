// Stand-in for the performance SDK's (QAPM) listener of the app going to the foreground or background.
package com.baidu.qapm.agent.monitor.appstate;

public interface AppStateListener {

    void onAppForeground(AppStateInfo info);

    void onAppBackground(AppStateInfo info);
}
