/*
 * Stand-in for the platform's sharding parameter: the value of one shard.
 */
package kd.bos.schedule.api;

public class ShardingParam {

    private final String value;

    public ShardingParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
