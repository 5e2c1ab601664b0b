/*
 * Base for a unit of work identified by an int token, with result type R: subclasses supply
 * execute, and code in this package reports each lifecycle change through updateStatus, which
 * timestamps it. Total time runs from the Pending mark (or from construction) to a finished
 * status; run time runs from the Running mark to that status.
 */
package net.dravefen.core.async;

import net.dravefen.core.util.IContext;
import net.dravefen.core.util.Status;

public abstract class Task <R> extends ICallback<R> {

	private Status status;
	private final int token;
	private long totalDuration, runDuration, runStartTime, startTime;
	private IContext context;
	
	
	public Task (int token) {
		this(token, null);
	}
	
	public Task (int token, IContext context) {
		this.token = token;
		this.context = context;
		status = Status.Initialize;
		startTime = System.currentTimeMillis();
	}
	
	public void setContext (IContext context) {
		this.context = context;
	}
	
	public IContext getContextSdk () {
		return context;
	}
	
	public int getToken () {
		return token;
	}
	
	final void updateStatus (Status _status) {
		status = _status;
		long time = System.currentTimeMillis();
		// Example: Pending at 1000 ms, Running at 1500 and finished at 2300 give totalDuration
		// 1300 and runDuration 800; before a finished status, both getters return 0.
		if ((status == Status.FinishedSuccessfully) || (status == Status.FinishedWithError)) {
            totalDuration = time - startTime;
            runDuration = time - runStartTime;
        } else if (status == Status.Pending) {
        	startTime = time;
        } else if (status == Status.Running) {
        	runStartTime = time;
        }
	}
	
	final long getTotalTime () { return totalDuration; }
	
	final long getRunTime () { return runDuration; }
	
	public abstract R execute ();
	
	public Status getTaskStatus () {
		return status;
	}
}
