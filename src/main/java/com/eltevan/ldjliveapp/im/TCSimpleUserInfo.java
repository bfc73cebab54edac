/*
 * Holds the sender data passed to chat callbacks; one of two constructors sets its public fields.
 */
package com.eltevan.ldjliveapp.im;

import java.util.ArrayList;

public class TCSimpleUserInfo {
    public String userid;     //用户id
    public String nickname;   //昵称
    public String headpic;    //头像
    public String userlevel;
    public String MemberNum;
    public ArrayList<String> headPicArray;

    /**
     * Used for rank, block and admin notices; userlevel is left null.
     */
    public TCSimpleUserInfo(String userid, String nickname, String headpic, String MemberNum,ArrayList<String> headPicArray) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.MemberNum = MemberNum;
        this.headPicArray = headPicArray;
    }

    /**
     * Used for ordinary chat events; MemberNum and headPicArray are left null.
     */
    public TCSimpleUserInfo(String userid, String nickname, String headpic, String userlevel) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.userlevel = userlevel;
    }
}
