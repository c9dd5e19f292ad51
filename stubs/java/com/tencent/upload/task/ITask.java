// Stand-in for the Tencent cloud upload SDK (not served): a task and its states.
package com.tencent.upload.task;

public abstract class ITask {

	public enum TaskState {
		SENDING, SUCCEED, FAILED
	}
}
