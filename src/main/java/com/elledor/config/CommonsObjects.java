package com.elledor.config;

import com.elledor.network.NetWorkCheck;
import com.elledor.utilities.ValidationUtils;

/**
 * Shared helper instances used across the screens.
 */
public class CommonsObjects {
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    public static ValidationUtils validationUtils = new ValidationUtils();
}
