// Stand-in for the Gensee SDK's ServiceType (com.gensee.common): the kind of Gensee service a room
// belongs to. The app only joins training rooms.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
