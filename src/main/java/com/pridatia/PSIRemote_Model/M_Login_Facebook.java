package com.pridatia.PSIRemote_Model;

/**
 * Response of SetLoginWithFacebook: the same shape as the guest login's.
 */
public class M_Login_Facebook extends M_Login_WithGuest {
}
