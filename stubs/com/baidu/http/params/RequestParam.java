// Stand-in for the wallet SDK's request parameter (RequestParam): a name and a value.
package com.baidu.http.params;

public class RequestParam {
    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
