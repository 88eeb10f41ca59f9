/*
 * Holds one sender record as public string fields with setters only. Callers read the fields
 * directly because no getters exist.
 */
package com.elledor.rbldmr.model;

import com.elledor.model.BaseSerializable;

/**
 * The sender as the registration query returns it (keys of the same names).
 */
public class QueryRegistration extends BaseSerializable {

    /**
     * Every field starts as "", so a field never set reads as empty text, not null.
     */
    public String TransactionRefNo = "";
    public String QueryRefNo = "";
    public String ProductCode = "";
    /**
     * Name and the three name parts are stored separately; nothing here joins or splits them, so
     * they can disagree.
     */
    public String Name = "";
    public String FirstName = "";
    public String MiddleName = "";
    public String LastName = "";
    public String Gender = "";
    public String Mobile = "";
    public String Email = "";
    public String Address1 = "";
    public String Address2 = "";
    public String MotherMaidenName = "";
    public String City = "";
    public String State = "";
    /**
     * PinCode is text, so leading zeros are kept as received.
     */
    public String PinCode = "";
    /**
     * The date of birth stays text as received; no format is checked.
     */
    public String DateOfBirth = "";
    public String TransactionStatus = "";
    /**
     * AvailLimit stays a string; a caller doing arithmetic must parse it and handle an empty
     * value.
     */
    public String AvailLimit = "";

    /**
     * Setters assign without checks; passing null replaces the empty default with null.
     */
    public void setTransactionRefNo(String transactionRefNo) {
        TransactionRefNo = transactionRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        QueryRefNo = queryRefNo;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public void setMotherMaidenName(String motherMaidenName) {
        MotherMaidenName = motherMaidenName;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setState(String state) {
        State = state;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public void setTransactionStatus(String transactionStatus) {
        TransactionStatus = transactionStatus;
    }

    public void setAvailLimit(String availLimit) {
        AvailLimit = availLimit;
    }
}
