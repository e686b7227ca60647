/*
 * Read-only view of the card fields that Gson fills from the SmartData JSON by field name; the
 * class has no setters.
 */
package com.hikvision.smarteyes.smartdev.rk3566;

/**
 * Identity card data inside SmartData (JSON); photo is a Base64 picture.
 */
public class IDCard {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String id;
    private String photo;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    /**
     * Returned as the raw Base64 text; decoding it is left to the caller.
     */
    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        // Leaves photo out, so a log line stays short however large the picture is.
        return "IDCard{name='" + name + "', sex='" + sex + "', nation='" + nation
                + "', birthday='" + birthday + "', address='" + address + "', id='" + id + "'}";
    }
}
