/*
 * Row model for DBFlow. Forum_Table reads and writes its package-private fields directly, and only
 * the id is exposed publicly.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class Forum extends BaseModel {
	long id;
	String displayName;
	Category category;
	boolean isLive;
	Date creationTime;
	Date lastUpdateTime;
	String description;

	public long getId() {
		return id;
	}
}
