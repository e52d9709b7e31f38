/*
 * Groups the two lists of a contact search, staff entries and department entries; neither is
 * initialised here, so each stays null unless it is assigned.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;

import java.util.List;

public class ContactSearchResult extends EmptyPlaceholder {

    public List<ContactEn> staff_vo_list;
    public List<DepartmentEn> department_vo_list;


}
