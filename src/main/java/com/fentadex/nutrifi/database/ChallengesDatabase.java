/*
 * Has no members. ChallengesDbUtil passes its class to FlowManager.getDatabase to look up the
 * database definition.
 */
package com.fentadex.nutrifi.database;

public class ChallengesDatabase {
}
