// Stand-in for the Calldorado caller-ID SDK's CallResult (the SDK can't be had): one caller-ID search hit
// with its phones, addresses and rating.
package com.calldorado.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallResult implements Serializable {
    private String name;
    private final List<Phone> phones = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private boolean ratingEnabled;
    private int ratingCount;
    private float rating;

    public String getName() {
        return name;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public boolean hasPhone() {
        return !phones.isEmpty();
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public boolean hasAddress() {
        return !addresses.isEmpty();
    }

    public boolean getRatingEnabled() {
        return ratingEnabled;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public float getRating() {
        return rating;
    }

    @Override
    public String toString() {
        return name + " " + phones;
    }

    public static class Phone implements Serializable {
        private String number;

        public String getNumber() {
            return number;
        }

        @Override
        public String toString() {
            return number;
        }
    }

    public static class Address implements Serializable {
        private String formattedAddress;
        private String latitude;
        private String longitude;

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return formattedAddress;
        }
    }
}
