// Stand-in for the sign-in SDK's (Passport) account record: the session values of one signed-in account.
package com.baidu.sapi2;

public class SapiAccount {

    public String uid;
    public String bduss;
    public String displayname;
    public String username;
    public String portrait;

    String get(String key) {
        if ("uid".equals(key)) {
            return uid;
        }
        if ("bduss".equals(key)) {
            return bduss;
        }
        if ("displayname".equals(key)) {
            return displayname;
        }
        if ("username".equals(key)) {
            return username;
        }
        return null;
    }
}
