/*
 * Data holder that names an inspection under an evaluation id, with its list of receivers.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class InspectionEntity extends EmptyPlaceholder{
    public long evaluation_id;
    public String inspection_name;
    public List<ReceiverEn> receiver;
}
