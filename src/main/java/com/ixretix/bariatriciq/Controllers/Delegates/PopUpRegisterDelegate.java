/*
 * Callbacks signalling that registration, login or password-reset flows completed.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

public interface PopUpRegisterDelegate {

    public void registrationCompleted();

    public void loginCompleted();

    public void forgetPasswordCompleted();
}
