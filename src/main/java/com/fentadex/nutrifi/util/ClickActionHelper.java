/*
 * Starts an activity named by a fully qualified class name, opening MainActivity instead when that
 * class cannot be loaded.
 */
package com.fentadex.nutrifi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentadex.nutrifi.MainActivity;

public class ClickActionHelper {

    public static void startActivity(String className, Bundle extras, Context context) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            cls = MainActivity.class;
        }

        Intent intent = new Intent(context, cls);
        // The extras bundle is attached as given and is passed straight to putExtras.
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
