/*
 * Wraps the list of ExternalApp entries in the field apps.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

public class ExternalAppList extends EmptyPlaceholder{
    public List<ExternalApp> apps;
}
