package com.baidu.baidutranslate.humantrans;

import java.io.IOException;

import server.StandInServer;

/**
 * One stand-in server for the human-translation tests of a run: the chat SDK keeps the service
 * address it was first given for the life of the process.
 */
final class HumanTransTestSupport {
    private static StandInServer server;

    private HumanTransTestSupport() {
    }

    static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }
}
