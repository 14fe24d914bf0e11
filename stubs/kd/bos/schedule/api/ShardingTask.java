/*
 * Stand-in for the platform's sharding schedule task: the scheduler runs it once per shard.
 */
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public interface ShardingTask {

    void execute(RequestContext requestContext, Map<String, Object> map, ShardingParam shardingParam) throws KDException;
}
