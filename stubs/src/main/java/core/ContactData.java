// Stand-in for the Calldorado caller-ID SDK's ContactData (the SDK can't be had): a contact the user typed
// in, sent on as JSON.
package core;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactData {
    private String phone;
    private String firstName;
    private String lastName;
    private String street;
    private String zip;
    private String city;
    private String companyName;
    private String category;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static JSONObject toJson(ContactData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", data.phone);
            json.put("firstName", data.firstName);
            json.put("lastName", data.lastName);
            json.put("street", data.street);
            json.put("zip", data.zip);
            json.put("city", data.city);
            json.put("companyName", data.companyName);
            json.put("category", data.category);
            json.put("type", data.type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
