package com.elledor.ipaydmr.model;

import com.elledor.model.BaseSerializable;

// A remitter limit (data.remitter_limit[]): its code and status, the modes it covers and the amounts.
public class IPayRemitterLimit extends BaseSerializable {

    public String code;
    public String status;
    public Mode mode;
    public Limit limit;

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    // The transfer modes the limit applies to.
    public static class Mode extends BaseSerializable {
        public String imps;
        public String neft;

        public void setImps(String imps) {
            this.imps = imps;
        }

        public void setNeft(String neft) {
            this.neft = neft;
        }
    }

    // The limit's total, consumed and remaining amounts.
    public static class Limit extends BaseSerializable {
        public String total;
        public String consumed;
        public String remaining;

        public void setTotal(String total) {
            this.total = total;
        }

        public void setConsumed(String consumed) {
            this.consumed = consumed;
        }

        public void setRemaining(String remaining) {
            this.remaining = remaining;
        }
    }
}
