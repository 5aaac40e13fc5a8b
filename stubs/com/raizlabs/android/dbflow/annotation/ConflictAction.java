/* Stand-in for DBFlow 4's ConflictAction (com.raizlabs.android:dbflow, served by no registry). */
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    ABORT,
    REPLACE
}
