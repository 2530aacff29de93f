/*
 * Holds one shelter record as five independent strings: a shelter value, its id and name, a status
 * and a status type. Nothing links or validates them; for example, setting ShelterName leaves
 * Shelter unchanged, and a value that is never set stays null.
 */
package com.quarovia.ctubusguide.model;

public class Shelters {
    private String Shelter;
    private String ShelterId;
    private String ShelterName;
    private String StatusType;
    private String Status;

    public String getShelterId() {
        return ShelterId;
    }

    public void setShelterId(String shelterId) {
        ShelterId = shelterId;
    }

    public String getShelterName() {
        return ShelterName;
    }

    public void setShelterName(String shelterName) {
        ShelterName = shelterName;
    }

    public String getShelter() {
        return Shelter;
    }

    public void setShelter(String shelter) {
        Shelter = shelter;
    }

    public String getStatusType() {
        return StatusType;
    }

    public void setStatusType(String statusType) {
        StatusType = statusType;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
