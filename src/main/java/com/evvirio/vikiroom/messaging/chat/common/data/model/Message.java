/*
 * A serializable chat message whose author, text, type and creation time are fixed, while the id,
 * status and coin amount can differ from message to message. The constructors chain down to the
 * first one, which alone accepts a caller's date; the others always stamp the current time. status
 * stays 0 unless its constructor sets it, and vcAmount stays 0 unless its constructor or
 * setVcAmount sets it.
 */
package com.evvirio.vikiroom.messaging.chat.common.data.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message. type is the message kind the server uses (1 text, 2 gift ...); status is its
 * seen state; vcAmount the coins a gift message carries. A message made without a date is dated
 * now.
 */
public class Message implements Serializable {

    private String id;
    private final User user;
    private final String text;
    private final int type;
    private int status;
    private int vcAmount;
    private final Date createdAt;

    public Message(String id, User user, String text, int type, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.type = type;
        // A null date becomes the moment of construction, so getCreatedAt never returns null.
        this.createdAt = createdAt != null ? createdAt : new Date();
    }

    public Message(String id, User user, String text, int type) {
        this(id, user, text, type, new Date());
    }

    public Message(String id, User user, String text, int type, int status) {
        this(id, user, text, type, new Date());
        // Set after the chained call, since the date constructor it reaches leaves status at 0.
        this.status = status;
    }

    public Message(String id, User user, String text, int type, int status, int vcAmount) {
        this(id, user, text, type, status);
        this.vcAmount = vcAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getVcAmount() {
        return vcAmount;
    }

    public void setVcAmount(int vcAmount) {
        this.vcAmount = vcAmount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
