package com.elledor.rbldmr.utils;

import com.elledor.rbldmr.model.RBLModel;

// Process-wide holders of the RBL DMR data.
public class RBLConstant {

    public static RBLModel RBLDMR = new RBLModel();
}
