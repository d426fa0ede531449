/*
 * Mutable holder for a task's id, whether it has finished and an error text; finished starts false
 * and both strings stay null until set.
 */
package com.misara.srv.sysconfig.ring.common;

public class TaskResp {
	
	private String taskID;
	
	private boolean finished = false;
	
	private String errorInfo;
	
	public String getTaskID() {
		return taskID;
	}
	
	public boolean isFinished() {
		return finished;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	
}
