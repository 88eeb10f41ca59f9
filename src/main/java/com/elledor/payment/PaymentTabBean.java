/*
 * Describes one payment tab whose values are fixed at construction; there are no setters, so
 * changing a tab means building a new object.
 */
package com.elledor.payment;

// A payment option tab (wallet, UPI, gateway).
public class PaymentTabBean {

    private int id;
    private String name;
    private int icon;
    /**
     * enable is a string, so whether a tab counts as on depends on the text a caller compares it
     * with.
     */
    private String enable;
    private String select_name;
    /**
     * check is an int, not a boolean, and isCheck returns that int, so callers compare it against
     * a value rather than testing it as a flag.
     */
    private int check;

    public PaymentTabBean(int id, String name, int icon, String enable, String select_name, int check) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.enable = enable;
        this.select_name = select_name;
        this.check = check;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getEnable() {
        return enable;
    }

    public String getSelect_name() {
        return select_name;
    }

    public int isCheck() {
        return check;
    }
}
