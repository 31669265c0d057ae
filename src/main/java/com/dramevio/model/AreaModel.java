package com.dramevio.model;

/**
 * One district. Gson fills it from the region reply; the pickers also build it by hand from a name
 * and a second value (the zipcode in BaseActivity, the region id in the address screens), and read
 * only the name back from those.
 */
public class AreaModel {
    private String local_name;
    private String region_id;
    private String zipcode;

    public AreaModel() {
    }

    public AreaModel(String local_name, String zipcode) {
        this.local_name = local_name;
        this.zipcode = zipcode;
    }

    public String getLocal_name() {
        return local_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getZipcode() {
        return zipcode;
    }
}
