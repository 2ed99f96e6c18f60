/*
 * Single callback, wsActionResponse, receiving an action name as a string.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

public interface UserDelegate {

    public void wsActionResponse(String action);
}
