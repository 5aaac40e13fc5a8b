/*
 * DBFlow model with id, displayName and notes, which Category_Table reads and writes directly.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Category extends BaseModel {

    long id;

    String displayName;

    String notes;
}
