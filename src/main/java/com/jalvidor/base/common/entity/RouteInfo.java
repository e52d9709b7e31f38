/*
 * Holds a route's phase list with its name, description and revoked flag. Those three are private
 * with getters and no setters, so other classes can only read them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class RouteInfo extends EmptyPlaceholder{

    public List<LearningPhase> items;

    private String route_description;
    private boolean revoked;
    private String route_name;

    public String getRoute_description() {
        return route_description;
    }

    public String getRoute_name() {
        return route_name;
    }

    public boolean isRevoked() {
        return revoked;
    }
}
