package com.evvirio.vikiroom.messaging

/**
 * The message a reply is being written to: its text, cut short for the reply bar, and its id.
 */
class ReplyModel(@JvmField val shortenedText: String, @JvmField val messageId: String)
