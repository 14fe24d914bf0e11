/*
 * Stand-in for the platform's log factory: it hands on to slf4j.
 */
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = LoggerFactory.getLogger(type);
        return (format, arguments) -> logger.info(format, arguments);
    }
}
