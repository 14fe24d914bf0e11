/*
 * Stand-in for the platform's mark of a schedule task that can be stopped.
 */
package kd.bos.schedule.api;

public interface StopTask {
}
