/*
 * Gives each permission name a single-bit code and ORs the bits into one combined code. It also
 * maps known combined codes back to permission lists. The combined code is used as the Android
 * request code, as the key for dialog messages, and as the key PermissionRequest2 decodes on
 * retry, so these tables must agree. Read and write storage share bit 8, so either one yields the
 * same code.
 */
package com.baidu.baidutranslate.common.util.permission;

import android.util.SparseArray;

import androidx.collection.ArrayMap;

/**
 * 权限代号管理类
 */
public final class PermissionCodes {

    /**
     * One bit per permission; a name not listed here adds 0 to any combination.
     */
    private static ArrayMap<String, Integer> codesByPermission = new ArrayMap<>();
    private static SparseArray<String[]> combinedPermissions = new SparseArray<>();
    private static SparseArray<String[]> permissionsByCode = new SparseArray<>();

    static {
        // 定义权限名与代号的对应关系
        codesByPermission.put("android.permission.CAMERA", 2);
        codesByPermission.put("android.permission.RECORD_AUDIO", 4);
        codesByPermission.put("android.permission.WRITE_EXTERNAL_STORAGE", 8);
        codesByPermission.put("android.permission.READ_EXTERNAL_STORAGE", 8);
        codesByPermission.put("android.permission.READ_PHONE_STATE", 16);
        codesByPermission.put("android.permission.ACCESS_COARSE_LOCATION", 32);
        // 定义权限组
        combinedPermissions.put(6, new String[]{"android.permission.CAMERA", "android.permission-group.MICROPHONE"});
        combinedPermissions.put(24, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"});
        // 定义权限代码指定的权限组
        permissionsByCode.put(2, new String[]{"android.permission.CAMERA"});
        permissionsByCode.put(4, new String[]{"android.permission.RECORD_AUDIO"});
        permissionsByCode.put(8, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        permissionsByCode.put(16, new String[]{"android.permission.READ_PHONE_STATE"});
        permissionsByCode.put(32, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        // A combined code decodes only if it is listed here: 6 is 2|4 (camera and microphone) and
        // 24 is 8|16. Code 8 decodes to write storage alone, even when only read storage was
        // requested.
        permissionsByCode.put(6, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
        permissionsByCode.put(24, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"});
    }

    public static int getRequestCode(String... permissions) {
        return combineCodes(permissions);
    }

    private static int getCodeForPermission(String permission) {
        Integer code = codesByPermission.get(permission);
        return code == null ? 0 : code.intValue();
    }

    public static int combineCodes(String... permissions) {
        if (permissions == null) {
            return 0;
        }
        // Example: CAMERA and RECORD_AUDIO give 0|2|4 = 6. A repeated name leaves the result
        // unchanged because OR ignores duplicates. An empty array, or one holding only unlisted
        // names, gives 0.
        int result = 0;
        for (String permission : permissions) {
            result |= getCodeForPermission(permission);
        }
        return result;
    }

    public static String[] getPermissionsForCode(int permissionNamesCode) {
        // Returns null for any code that has no entry, such as 34 (camera plus location).
        return permissionsByCode.get(permissionNamesCode);
    }

    public static boolean isSameRequest(String[] first, String[] second) {
        // Compares combined bits, so order and duplicates are ignored, and read versus write
        // storage count as the same request; two null arrays both give 0 and compare equal.
        return combineCodes(first) == combineCodes(second);
    }
}
