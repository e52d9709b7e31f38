/*
 * Wraps the list of Module entries in the field moduleVos.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.entity.Module;

import java.util.List;

public class ModuleList extends EmptyPlaceholder {

    public List<Module> moduleVos;
}
