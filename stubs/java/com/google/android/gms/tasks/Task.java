package com.google.android.gms.tasks;

// Stand-in for Play services' task: already complete, failed when it holds an exception.
public class Task<TResult> {
	private final Exception exception;

	public Task(Exception exception) {
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}
}
