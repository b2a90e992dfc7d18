/*
 * Single-method hook that hands one untyped result back to its caller.
 */
package Interfaces;

public interface callback {

    void onCallback(Object result);
}
