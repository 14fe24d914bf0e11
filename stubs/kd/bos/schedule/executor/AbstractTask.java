/*
 * Stand-in for the platform's schedule task: the scheduler calls execute with its parameters.
 */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.MessageHandler;

public abstract class AbstractTask {

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public MessageHandler getMessageHandle() {
        return null;
    }
}
