/*
 * Mutable holder for an operation's outcome: success flag, code, message, typed data, timing and
 * extras.
 */
package com.jalvidor.base.base;

import android.os.Bundle;

/**
 * 通用返回结果存取类型
 */

public class ResultHolder<Result> {

	
	public boolean success;
	public int code;
	public String message;
	public Result data;

	public long startTime;
	public long endTime;

	public Bundle extras = new Bundle();

}
