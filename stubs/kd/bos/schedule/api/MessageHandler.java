/*
 * Stand-in for the platform's schedule message handler.
 */
package kd.bos.schedule.api;

public interface MessageHandler {
}
