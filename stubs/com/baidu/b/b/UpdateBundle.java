// Stand-in for the update SDK's update bundle (the maker's SDK, obfuscated com.baidu.b.b.b, not served):
// the new version's name, code, notes, force flag and download address.
package com.baidu.b.b;

public class UpdateBundle {
    public String versionName;
    public String versionCode;
    public String updateContent;
    /** "1": the update is forced. */
    public String forceUpdate;
    public String downloadUrl;
}
