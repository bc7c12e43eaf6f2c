/*
 * Holds a person's name, email, city and country as plain text, each with its own getter and
 * setter; a fresh instance has all four fields null until the setters run.
 */
package app.model;

public class ContactInfo {
    private String name;
    private String email;
    private String city;
    private String country;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
