// Stand-in for MiPush's LoggerInterface: where the push SDK's log lines go (Logger.setLogger).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);
}
