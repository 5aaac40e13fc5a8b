/*
 * Callback given a finished request's tag, raw response text and request id.
 */
package com.fentadex.nutrifi.util;

public interface TaskListner {
    void onTaskFinished(String fromTag,String JSONString, int requestId);


}
