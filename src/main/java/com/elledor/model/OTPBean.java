package com.elledor.model;

// Placeholder for the login OTP state (no members are used).
public class OTPBean {
}
