package com.sylarex.mobile.Classes;

/**
 * Plain holder for one package of the account: its name, postal code, country and last login.
 * Fields are package-private and stay null until set.
 */
public class PackageGridClass {
    String package_name;
    String postal_code;
    String country;
    String last_login;

    public PackageGridClass() {
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }
}
