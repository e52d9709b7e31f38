/*
 * Wraps a list of Staff entries in the field users.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class StaffList extends EmptyPlaceholder {


    public List<Staff> users;

}
