/*
 * An immutable, serializable participant record whose five fields are set once in the constructor
 * and only read afterwards. premium and online are passed through without parsing.
 */
package com.evvirio.vikiroom.messaging.chat.common.data.model;

import java.io.Serializable;

/**
 * A chat participant: the companion of a dialog or the author of a message. premium and online
 * are kept as the server sends them (strings).
 */
public class User implements Serializable {

    private final String id;
    private final String name;
    private final String avatar;
    private final String premium;
    private final String online;

    public User(String id, String name, String avatar, String premium, String online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.premium = premium;
        this.online = online;
    }

    public User(String id, String name, String avatar, String premium) {
        // Without an online value the field is null, so readers of getOnline must handle null as
        // well as the server's strings.
        this(id, name, avatar, premium, null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPremium() {
        return premium;
    }

    public String getOnline() {
        return online;
    }
}
