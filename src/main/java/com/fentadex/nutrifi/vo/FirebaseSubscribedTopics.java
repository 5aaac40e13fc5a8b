package com.fentadex.nutrifi.vo;

/**
 * VO class to hold subscribed topics Info
 */
public class FirebaseSubscribedTopics {
	/**
	 * Read-only; topic may be null and status defaults to 0.
	 */
	FirebaseTopics topic;
	int status;

	public FirebaseTopics getTopic() {
		return topic;
	}

	public int getStatus() {
		return status;
	}

}
