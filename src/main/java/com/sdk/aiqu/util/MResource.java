package com.sdk.aiqu.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app's R, into which the SDK's resources are merged.
 */
public class MResource {
    /**
     * Reads the static field <app package>.R$<className>.<name>; for example ("layout",
     * "aiqu_list") reads R$layout.aiqu_list in the app's package.
     */
    private static Object getField(Context context, String className, String name) throws Exception {
        return Class.forName(context.getPackageName() + ".R$" + className).getField(name).get(null);
    }

    /**
     * Returns 0 when the class or field is missing or is not an int.
     */
    public static int getIdByName(Context context, String className, String name) {
        try {
            return (Integer) getField(context, className, name);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null when the class or field is missing or is not an int[].
     */
    public static int[] getIdsByName(Context context, String className, String name) {
        try {
            return (int[]) getField(context, className, name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
