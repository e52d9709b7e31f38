package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ContactsResult extends EmptyPlaceholder {
}
