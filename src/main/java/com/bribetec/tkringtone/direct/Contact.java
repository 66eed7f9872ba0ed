package com.bribetec.tkringtone.direct;

/**
 * A phone contact as Util.getAllContact reads it: the contact row's id, its display name and its
 * has-phone-number flag.
 */
public class Contact {
    private int id;
    private String contactName;
    private String phoneNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
