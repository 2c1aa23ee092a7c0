package com.pridatia.PSIRemote_Model;

/**
 * Response of the logins (guest, Facebook, Google). Only the member's id and names are read from
 * it.
 */
public class M_Login_WithGuest {

    private boolean status;
    private MemberDataBean memberData;

    public boolean isStatus() {
        return status;
    }

    public MemberDataBean getMemberData() {
        return memberData;
    }

    public static class MemberDataBean {

        private int id;
        private String firstname;
        private String lastname;

        public int getId() {
            return id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }
    }
}
