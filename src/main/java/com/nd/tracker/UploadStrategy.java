/*
 * Lists the two upload strategies: upload on start, or upload by interval.
 */
package com.nd.tracker;

/**
 * 数据上报策略.
 */
public enum UploadStrategy {
    UPLOAD_ON_START,

    UPLOAD_BY_INTERVAL
}
