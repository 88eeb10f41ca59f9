/*
 * Holds five string properties of one package with plain accessors; amount is text, so any price
 * arithmetic must parse it first.
 */
package com.elledor.model;

// A package of a new DTH connection (its set-top box is sub_product).
public class DthPackageBean {

    private String name;
    private String description;
    private String amount;
    /**
     * package_key and sub_product keep their underscore spelling in the accessors getPackage_key
     * and getSub_product, so code looking them up by name must use that exact spelling.
     */
    private String package_key;
    private String sub_product;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPackage_key() {
        return package_key;
    }

    public void setPackage_key(String package_key) {
        this.package_key = package_key;
    }

    public String getSub_product() {
        return sub_product;
    }

    public void setSub_product(String sub_product) {
        this.sub_product = sub_product;
    }
}
