/*
 * Stand-in for the platform's transactions: required() opens one over the in-memory store.
 */
package kd.bos.db.tx;

public class TX {

    public static TXHandle required() {
        return new TXHandle();
    }
}
