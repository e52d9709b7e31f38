package com.jalvidor.base.base;

/**
 * Result of one API call as the topic callbacks receive it. It carries the same fields as
 * {@link ResultHolder} (success, code, message, data, startTime, endTime, extras), so a holder
 * filled by the dispatcher can be handed on as it is.
 */
public class ApiResult<Result> extends ResultHolder<Result> {
}
