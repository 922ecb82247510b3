/*
 * Add and remove helpers for the static per-player lists in MainClass. The entity class list holds
 * "<value>/<pID>" and the click-fight list holds "<pID>/<value>". Each of these two keeps a single
 * current entry per player by overwriting a match. The other lists hold bare UUID strings, are
 * added to only when the string is absent, and are removed from by equality. Every helper changes
 * the shared lists directly.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListHandling {

    /**
     * Matches entries by their UUID suffix, and when several match, the last one is overwritten.
     * With ["x/abc"], adding "y" for "abc" gives ["y/abc"]. Without a match, a new entry is
     * appended.
     */
    static void addEntityClassList(String value, String pID) {
        List<String> entityClassList = MainClass.entityClassList; boolean found = false; int index = 0;
        for(int i = 0; i < entityClassList.size(); i++) {
            String entityClass = entityClassList.get(i);
            if(entityClass.endsWith(pID)) { found = true; index = i; }
        }
        if(found) { entityClassList.set(index, value + "/" + pID); }
        else { entityClassList.add(value + "/" + pID); }
        MainClass.entityClassList = (ArrayList) entityClassList;
    }
    static void delEntityClassList(String pID, String sendBy) {
        // The iterator's own remove deletes every entry ending in the UUID without a
        // ConcurrentModificationException.
        for(Iterator<String> iter = MainClass.entityClassList.iterator(); iter.hasNext();) {
            String entityClass = iter.next();
            if(entityClass.endsWith(pID)) { iter.remove(); }
        }
    }

    /**
     * Matches entries by their UUID prefix and overwrites the last match, or appends
     * "<pID>/<value>". With ["abc/1"], setting "2" for "abc" gives ["abc/2"].
     */
    static void setPlayersClickFight(String value, String pID) {
        List<String> playerClickList = MainClass.playersClickFight; boolean found = false; int index = 0;
        for(int i = 0; i < playerClickList.size(); i++) {
            String playerClick = playerClickList.get(i);
            if(playerClick.startsWith(pID)) { found = true; index = i; }
        }
        if(found) { playerClickList.set(index, pID + "/" + value); }
        else { playerClickList.add(pID + "/" + value); }
        playerClickList = MainClass.playersClickFight;
    }

    static void addBuddyRangeAttacks(String pID) {
        // The contains check keeps each UUID in the list at most once. The same add and remove
        // pair repeats below for friend fights, easy fights, defend, cancelled attacks and
        // cancelled scoreboards.
        if(!MainClass.buddyRangeAttacks.contains(pID)) { MainClass.buddyRangeAttacks.add(pID); }
    }
    static void delBuddyRangeAttacks(String pID) {
        // Removes every entry equal to the UUID. An absent UUID leaves the list unchanged.
        for(Iterator<String> buddyRangeAttacksIter = MainClass.buddyRangeAttacks.iterator(); buddyRangeAttacksIter.hasNext();) {
            String buddyRange = buddyRangeAttacksIter.next();
            if(buddyRange.equals(pID)) { buddyRangeAttacksIter.remove(); }
        }
    }

    static void addFriendFightLists(String pID) {
        if(!MainClass.friendFightLists.contains(pID)) { MainClass.friendFightLists.add(pID); }
    }
    static void delFriendFightList(String pID) {
        for(Iterator<String> friendFightIter = MainClass.friendFightLists.iterator(); friendFightIter.hasNext();) {
            String friendFight = friendFightIter.next();
            if(friendFight.equals(pID)) { friendFightIter.remove(); }
        }
    }

    static void addEasyFightLists(String pID) {
        if(!MainClass.buddyEasyFights.contains(pID)) { MainClass.buddyEasyFights.add(pID); }
    }
    static void delEasyFightList(String pID) {
        for(Iterator<String> easyFightIter = MainClass.buddyEasyFights.iterator(); easyFightIter.hasNext();) {
            String easyFight = easyFightIter.next();
            if(easyFight.equals(pID)) { easyFightIter.remove(); }
        }
    }

    static void addBuddyDefend(String pID) {
        if(!MainClass.buddyDefend.contains(pID)) { MainClass.buddyDefend.add(pID); }
    }
    static void delBuddyDefend(String pID) {
        for(Iterator<String> buddyDefendIter = MainClass.buddyDefend.iterator(); buddyDefendIter.hasNext();) {
            String buddyDefend = buddyDefendIter.next();
            if(buddyDefend.equals(pID)) { buddyDefendIter.remove(); }
        }
    }

    static void addCancleAttack(String pID) {
        if(!MainClass.cancelAttacks.contains(pID)) { MainClass.cancelAttacks.add(pID); }
    }
    static void delCancleAttack(String pID) {
        for(Iterator<String> cancleAttackIter = MainClass.cancelAttacks.iterator(); cancleAttackIter.hasNext();) {
            String cancleAttack = cancleAttackIter.next();
            if(cancleAttack.equals(pID)) { cancleAttackIter.remove(); }
        }
    }

    static void addCancleScoreBoard(String pID) {
        if(!MainClass.cancelScoreboards.contains(pID)) { MainClass.cancelScoreboards.add(pID); }
    }
    static void delCancleScoreBoard(String pID) {
        for(Iterator<String> cancleScoreIter = MainClass.cancelScoreboards.iterator(); cancleScoreIter.hasNext();) {
            String cancleScore = cancleScoreIter.next();
            if(cancleScore.equals(pID)) { cancleScoreIter.remove(); }
        }
    }
}
