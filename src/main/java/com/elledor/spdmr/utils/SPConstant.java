/*
 * Holds one shared SPaisaModel in a static, mutable field reachable app-wide.
 */
package com.elledor.spdmr.utils;

import com.elledor.spdmr.transfermodel.SPaisaModel;

public class SPConstant {

    public static SPaisaModel SPMSG = new SPaisaModel();

}
