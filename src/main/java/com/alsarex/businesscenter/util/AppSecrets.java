package com.alsarex.businesscenter.util;

public class AppSecrets {
    /** Intent extra for CheckCodeActivity: -1 change the phone number, -2 change the password. */
    public static final String CODE_KEY = "CODE_KEY";
}
