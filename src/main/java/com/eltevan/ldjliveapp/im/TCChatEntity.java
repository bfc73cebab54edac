package com.eltevan.ldjliveapp.im;

/**
 * One row of the live chat list. type: 0 text, 1 gift (JSON in context), 2 tour, 3 gift group
 * (JSON), 6 red packet (its id in context).
 */
public class TCChatEntity {
    public String senderName;
    public String context;
    public int type;
    public String userlevel;
}
