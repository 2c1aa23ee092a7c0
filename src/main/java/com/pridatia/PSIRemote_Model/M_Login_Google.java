package com.pridatia.PSIRemote_Model;

/**
 * Response of SetLoginWithGoogle: the same shape as the guest login's.
 */
public class M_Login_Google extends M_Login_WithGuest {
}
