/*
 * Stand-in for the EaseMob chat SDK: the common type of a message's body (text, image, voice,
 * command), kept in memory with the message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
