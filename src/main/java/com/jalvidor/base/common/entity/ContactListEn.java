package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.contacts.ContactEn;

import java.util.ArrayList;

/**
 * A list of picked contacts.
 */
public class ContactListEn extends EmptyPlaceholder {
    public ArrayList<ContactEn> list;
}
