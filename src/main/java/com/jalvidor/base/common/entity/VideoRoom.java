/*
 * Holds a room number, room URL and sponsor token for a business id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class VideoRoom extends EmptyPlaceholder {
    public int businessId;
    public String roomNumber;
    public String roomUrl;
    public String sponsorToken;
}
