package com.jalvidor.base.common.entity;

/**
 * The follow-department request under the name the moment manager builds it with.
 */
public class FocusRequest extends FollowDepartmentRequest {
}
