/*
 * Marker interface with no methods, stored by TaskService through setListener.
 */
package com.jalvidor.base.service;

public interface TaskListener {
}
