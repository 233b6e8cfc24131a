/*
 * Holds the shop account's identity and contact data: id, account, email, address, phone, company,
 * two industry levels and a user type. Getters and setters store and return the values unchanged.
 */
package cn.garravan.valririo.sync.entity;

/**
 * The shop (user) record.
 */
public class SyncUser extends Entity {

    /**
     * A primitive long id, which reads as 0 until set.
     */
    private long id;
    private String account;
    private String email;
    private String address;
    private String tel;
    private String company;
    /**
     * Industry and secondIndustry are two separate strings, and nothing here checks that the
     * second belongs to the first.
     */
    private String industry;
    private String secondIndustry;
    /**
     * An int user type code, which defaults to 0.
     */
    private int userType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
