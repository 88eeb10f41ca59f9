/*
 * Holds an int id, an int icon, a name and a code, all final and set once in the constructor, so a
 * tile cannot change after it is built.
 */
package com.elledor.model;

// A tile of a home or report grid.
public class HomeTabBean {

    private final int id;
    private final int icon;
    private final String name;
    private final String code;

    public HomeTabBean(int id, int icon, String name, String code) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
