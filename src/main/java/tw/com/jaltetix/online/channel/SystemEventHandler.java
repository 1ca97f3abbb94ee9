/*
 * Default system event handler that only logs each event at debug level and returns false for
 * every event.
 */
package tw.com.jaltetix.online.channel;

import org.apache.log4j.Logger;

/**
 * 系統事件接收管道
 */
public class SystemEventHandler implements ISystemEventHandler {
    private static final Logger logger = Logger.getLogger(SystemEventHandler.class);

    public boolean onSystemEvent(SystemEvent se) {
        logger.debug(new StringBuilder("se:").append(se).toString());
        return false;
    }
}
