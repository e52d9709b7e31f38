package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * The top of the contact tree: the top-level departments and the staff listed beside them.
 */
public class ContactsResult extends EmptyPlaceholder {
    /**
     * Staff listed beside the departments, not inside one of them.
     */
    public List<ContactEn> staff_vo_list;
    public List<DepartmentEn> department_vo_list;
}
