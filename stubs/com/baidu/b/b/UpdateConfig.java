// Stand-in for the update SDK's remote update config (the maker's SDK, obfuscated com.baidu.b.b.c, not
// served): prompt is the prompt switch, "0" meaning the update is not offered in a dialog.
package com.baidu.b.b;

public class UpdateConfig {
    public String prompt;
}
