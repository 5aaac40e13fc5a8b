/*
 * DBFlow model row whose package-private fields OrgType_Table reads and writes directly.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class OrgType extends BaseModel {

    long id;
    String name;
    String typeUrl;
}
